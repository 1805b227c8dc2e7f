// Stand-in for the ArcGIS Runtime SDK core class CoreFetchRequest: a request for service information
package com.esri.arcgisruntime.internal.jni;

public final class CoreFetchRequest extends CoreRequest {
    public CoreFetchRequest(String url, CoreDictionary parameters, HttpMethod method) {
        super(url, parameters, method);
    }
}
