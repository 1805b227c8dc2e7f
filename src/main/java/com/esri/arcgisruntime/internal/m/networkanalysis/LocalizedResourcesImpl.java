package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreGetCurrentDecimalSeparatorCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreGetCurrentLanguageCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreGetSupportedLanguagesCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreLocalizedResource;
import com.esri.arcgisruntime.internal.jni.CoreLocalizedResources;
import com.esri.arcgisruntime.internal.jni.CoreVector;
import com.esri.arcgisruntime.internal.util.ValueConverter;

import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Supplies the native layer with the supported languages, the current language and
 * the decimal separator, using the DirectionsAssetLoader for the language list. */
final class LocalizedResourcesImpl {

  private final DirectionsAssetLoader mLocalizedResources;
  private final CoreLocalizedResources mCoreLocalizedResources;

  //maps Android language tags to the tags used by the directions resources
  private static final Map<String, String> mLanguageAndCountryMappings;

  private final CoreGetSupportedLanguagesCallbackListener mCoreGetSupportedLanguagesCallbackListener = new CoreGetSupportedLanguagesCallbackListener() {
    // Called when the framework wants to know what languages are supported.
    @Override
    public void onGetSupportedLanguages(CoreLocalizedResource supportedLanguages) {
        CoreVector coreVectorsupportedLanguages = null;
        CoreElement coreElementVector = null;
        try {
          //Get the language list
          coreVectorsupportedLanguages = ValueConverter.toCoreVector(mLocalizedResources.getSupportedLanguages(), String.class);
          //encapsulate it inside a coreElement
          coreElementVector = CoreElement.fromVector(coreVectorsupportedLanguages);
          //pass the information back through callback
          supportedLanguages.setResult(coreElementVector);
        } finally {
          if (coreVectorsupportedLanguages != null) {
            coreVectorsupportedLanguages.dispose();
          }
          if (coreElementVector != null) {
            coreElementVector.dispose();
          }
          supportedLanguages.dispose();
        }
    }
  };

  private final CoreGetCurrentLanguageCallbackListener mGetCurrentLanguageCallbackListener = new CoreGetCurrentLanguageCallbackListener() {
    // Called when the framework wants to know what language is currently in use.
    @Override
    public void onGetCurrentLanguage(CoreLocalizedResource currentLanguageByLocale) {
	CoreElement coreElementCurrentLanguage = null;
        try {
          //Get the current language tag.
          String currentLanguage = Locale.getDefault().toString().replace("_", "-");
          String simpleLanguage = Locale.getDefault().getLanguage();
          //get the languages we have directions files for
          Set<String> supportedLanguages = mLocalizedResources.getSupportedLanguages();

          //Handle any differences between the language tags used by Android and the resources
          if (mLanguageAndCountryMappings.containsKey(simpleLanguage)) {
            simpleLanguage = mLanguageAndCountryMappings.get(simpleLanguage);
          }
          if (mLanguageAndCountryMappings.containsKey(currentLanguage)) {
            currentLanguage = mLanguageAndCountryMappings.get(currentLanguage);
          }

          //a supported variant of the simple language with a country suffix, if any
          String regionSpecific = findLanguageWithCountry(supportedLanguages, simpleLanguage);

          //determine whether we support the current language.
          if (!supportedLanguages.contains(currentLanguage)) {
            if (supportedLanguages.contains(simpleLanguage)) {
              currentLanguage = simpleLanguage;
            }
            else if (regionSpecific != null) {
              currentLanguage = regionSpecific;
            } else if (supportedLanguages.contains("en")) {
              currentLanguage = "en";
            } else {
              //first item in the language list
              currentLanguage = supportedLanguages.iterator().next();
            }
          }

          coreElementCurrentLanguage = CoreElement.fromString(currentLanguage);
          currentLanguageByLocale.setResult(coreElementCurrentLanguage);
        } finally {
          if (coreElementCurrentLanguage != null) {
            coreElementCurrentLanguage.dispose();
          }
          currentLanguageByLocale.dispose();
        }
    }
  };

  private final CoreGetCurrentDecimalSeparatorCallbackListener mGetCurrentDecimalSeparatorCallbackListener = new CoreGetCurrentDecimalSeparatorCallbackListener() {
    // Determines the decimal separator for the Locale
    @Override
    public void onGetCurrentDecimalSeparator(CoreLocalizedResource decimalSeparatorByLocale) {
	  DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols(Locale.getDefault());
	  CoreElement coreElementNone = null;
      
        try {
          // The separator comes from the default locale at call time, for example "," for de-DE.
          String decimalSeparator = "" + formatSymbol.getDecimalSeparator();
          coreElementNone = CoreElement.fromString(decimalSeparator);
          decimalSeparatorByLocale.setResult(coreElementNone);
        } finally {
          if (coreElementNone != null) {
            coreElementNone.dispose();
          }
          decimalSeparatorByLocale.dispose();
        }
    }
  };

  // static initialise
  static {
    Map<String, String> languageAndCountryMappings = new HashMap<String, String>();
    // Fixed mappings applied before matching against supported languages; the map is unmodifiable
    // once built.
    languageAndCountryMappings.put("iw", "he");
    languageAndCountryMappings.put("zh-Hans", "zh-CN");
    mLanguageAndCountryMappings = Collections.unmodifiableMap(languageAndCountryMappings);
  }

  private LocalizedResourcesImpl(DirectionsAssetLoader localizedResources, CoreLocalizedResources coreLocalizedResources) {
    mLocalizedResources = localizedResources;
    mCoreLocalizedResources = coreLocalizedResources;
  }

  private String findLanguageWithCountry(Set<String> languages, String simpleLanguage) {
    for (String language : languages) {
      // Matches on a trailing "-", so "zh" matches "zh-CN" but not "zhx".
      if (language.startsWith(simpleLanguage.concat("-"))) {
        return language;
      }
    }
    return null;
  }

  protected LocalizedResourcesImpl(DirectionsAssetLoader androidLocalizedResources) {

    // The listeners are registered after the fields are set, so each callback can reach
    // mLocalizedResources.
    this(androidLocalizedResources, new CoreLocalizedResources());

    // Bind to the CoreLocalizedResources object we use to return localised messages back to the cpp layer
    mCoreLocalizedResources.setGetSupportedLanguagesCallbackListener(mCoreGetSupportedLanguagesCallbackListener);
    mCoreLocalizedResources.setGetCurrentLanguageCallbackListener(mGetCurrentLanguageCallbackListener);
    mCoreLocalizedResources.setGetCurrentDecimalSeparatorCallbackListener(mGetCurrentDecimalSeparatorCallbackListener);

  }

  // Return the CoreLocalizedResources object.
  // Used to pass to the CoreNetworkAnalystResources constructor.
  CoreLocalizedResources getCoreLocalizedResources() {
    return mCoreLocalizedResources;
  }
}
