// Stand-in for the ArcGIS Runtime SDK core class CoreLocalizedResource: the answer slot of one callback
package com.esri.arcgisruntime.internal.jni;

public final class CoreLocalizedResource {
    private Object mResult;

    public void setResult(CoreElement result) {
        mResult = result == null ? null : result.getValue();
    }

    public Object getResult() { return mResult; }
    public void dispose() { }
}
