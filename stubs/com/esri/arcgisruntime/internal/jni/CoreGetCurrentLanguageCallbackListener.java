// Stand-in for the ArcGIS Runtime SDK core interface CoreGetCurrentLanguageCallbackListener: the core asks for the current language
package com.esri.arcgisruntime.internal.jni;

public interface CoreGetCurrentLanguageCallbackListener {
    void onGetCurrentLanguage(CoreLocalizedResource result);
}
