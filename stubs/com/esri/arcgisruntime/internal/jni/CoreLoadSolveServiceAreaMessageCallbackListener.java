// Stand-in for the ArcGIS Runtime SDK core interface CoreLoadSolveServiceAreaMessageCallbackListener: the core asks for a service area solve condition's text
package com.esri.arcgisruntime.internal.jni;

public interface CoreLoadSolveServiceAreaMessageCallbackListener {
    void onLoadSolveServiceAreaMessage(String defaultMessage, CoreSolveCondition condition,
            CoreServiceAreaParameters parameters, CoreArray facilities, CoreArray barriers, CoreArray polylineBarriers,
            CoreArray polygonBarriers, CoreLocalizedResource result);
}
