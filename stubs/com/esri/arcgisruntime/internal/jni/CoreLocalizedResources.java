// Stand-in for the ArcGIS Runtime SDK core class CoreLocalizedResources: the language callbacks the core asks
package com.esri.arcgisruntime.internal.jni;

public final class CoreLocalizedResources {
    private CoreGetCurrentLanguageCallbackListener mCurrentLanguage;
    private CoreGetCurrentDecimalSeparatorCallbackListener mDecimalSeparator;

    /**
     * This stub drops the listener, so the supported-languages callback is never asked, unlike the
     * real core, which registers it.
     */
    public void setGetSupportedLanguagesCallbackListener(CoreGetSupportedLanguagesCallbackListener listener) {
    }

    public void setGetCurrentLanguageCallbackListener(CoreGetCurrentLanguageCallbackListener listener) {
        mCurrentLanguage = listener;
    }

    public void setGetCurrentDecimalSeparatorCallbackListener(CoreGetCurrentDecimalSeparatorCallbackListener listener) {
        mDecimalSeparator = listener;
    }

    String currentLanguage() {
        CoreLocalizedResource result = new CoreLocalizedResource();
        mCurrentLanguage.onGetCurrentLanguage(result);
        return (String) result.getResult();
    }

    String decimalSeparator() {
        CoreLocalizedResource result = new CoreLocalizedResource();
        mDecimalSeparator.onGetCurrentDecimalSeparator(result);
        return (String) result.getResult();
    }
}
