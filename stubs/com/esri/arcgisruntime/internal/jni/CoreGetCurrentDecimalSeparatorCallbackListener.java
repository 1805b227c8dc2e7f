// Stand-in for the ArcGIS Runtime SDK core interface CoreGetCurrentDecimalSeparatorCallbackListener: the core asks for the decimal separator
package com.esri.arcgisruntime.internal.jni;

public interface CoreGetCurrentDecimalSeparatorCallbackListener {
    void onGetCurrentDecimalSeparator(CoreLocalizedResource result);
}
