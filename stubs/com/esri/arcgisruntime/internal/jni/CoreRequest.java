// Stand-in for the ArcGIS Runtime SDK core class CoreRequest: an HTTP request the core asks its task to send
package com.esri.arcgisruntime.internal.jni;

public class CoreRequest {
    private final String mUrl;
    private final CoreDictionary mParameters;
    private final HttpMethod mMethod;

    public CoreRequest(String url, CoreDictionary parameters, HttpMethod method) {
        mUrl = url;
        mParameters = parameters;
        mMethod = method;
    }

    public String getUrl() { return mUrl; }
    public CoreDictionary getParameters() { return mParameters; }
    public HttpMethod getMethod() { return mMethod; }

    /** Hands the response (or the error) back to the core. */
    public synchronized void complete(Object response, Throwable error) {
    }
}
