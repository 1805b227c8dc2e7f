// Stand-in for the ArcGIS Runtime SDK core interface CoreGetSupportedLanguagesCallbackListener: the core asks for the supported languages
package com.esri.arcgisruntime.internal.jni;

public interface CoreGetSupportedLanguagesCallbackListener {
    void onGetSupportedLanguages(CoreLocalizedResource result);
}
