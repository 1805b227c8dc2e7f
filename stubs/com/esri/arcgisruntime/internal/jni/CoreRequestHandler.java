// Stand-in for the ArcGIS Runtime SDK core interface CoreRequestHandler: where a task takes the core's requests
package com.esri.arcgisruntime.internal.jni;

public interface CoreRequestHandler {
    void handle(CoreRequest request);
}
