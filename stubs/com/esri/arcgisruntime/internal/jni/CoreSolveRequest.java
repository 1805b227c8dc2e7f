// Stand-in for the ArcGIS Runtime SDK core class CoreSolveRequest: a solve request to a service
package com.esri.arcgisruntime.internal.jni;

public final class CoreSolveRequest extends CoreRequest {
    public CoreSolveRequest(String url, CoreDictionary parameters, HttpMethod method) {
        super(url, parameters, method);
    }
}
