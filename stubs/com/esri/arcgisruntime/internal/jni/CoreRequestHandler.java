// Stand-in for the ArcGIS Runtime SDK core interface CoreRequestHandler: where a task takes the core's requests
package com.esri.arcgisruntime.internal.jni;

/** The tasks override one of the three names; the core calls handle, which reaches the overridden one. */
public interface CoreRequestHandler {
    default void handle(CoreRequest request) {
        onRequest(request);
    }

    default void onRequest(CoreRequest request) {
        handleRequest(request);
    }

    default void handleRequest(CoreRequest request) {
    }
}
