// Stand-in for the ArcGIS Runtime SDK core interface CoreLoadSolveClosestFacilityMessageCallbackListener: the core asks for a closest facility solve condition's text
package com.esri.arcgisruntime.internal.jni;

public interface CoreLoadSolveClosestFacilityMessageCallbackListener {
    void onLoadSolveClosestFacilityMessage(String defaultMessage, CoreSolveCondition condition,
            CoreClosestFacilityParameters parameters, CoreArray incidents, CoreArray facilities, CoreArray barriers,
            CoreArray polylineBarriers, CoreArray polygonBarriers, CoreLocalizedResource result);
}
