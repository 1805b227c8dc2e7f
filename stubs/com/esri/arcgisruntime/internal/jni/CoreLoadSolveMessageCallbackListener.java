// Stand-in for the ArcGIS Runtime SDK core interface CoreLoadSolveMessageCallbackListener: the core asks for a route solve condition's text
package com.esri.arcgisruntime.internal.jni;

public interface CoreLoadSolveMessageCallbackListener {
    void onLoadSolveMessage(String defaultMessage, CoreSolveCondition condition, CoreRouteParameters parameters,
            CoreArray stops, CoreArray barriers, CoreArray polylineBarriers, CoreArray polygonBarriers, CoreLocalizedResource result);
}
