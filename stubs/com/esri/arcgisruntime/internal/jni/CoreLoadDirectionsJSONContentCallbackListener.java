// Stand-in for the ArcGIS Runtime SDK core interface CoreLoadDirectionsJSONContentCallbackListener: the core asks for the directions JSON
package com.esri.arcgisruntime.internal.jni;

public interface CoreLoadDirectionsJSONContentCallbackListener {
    void onLoadDirectionsJSONContent(String language, CoreDirectionsStyle style, CoreLocalizedResource result);
}
