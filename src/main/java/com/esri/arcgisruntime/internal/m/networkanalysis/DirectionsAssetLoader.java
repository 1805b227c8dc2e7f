package com.esri.arcgisruntime.internal.m.networkanalysis;

import android.content.Context;
import android.content.res.AssetManager;

import com.esri.arcgisruntime.internal.jni.CoreDirectionsStyle;
import com.esri.arcgisruntime.internal.jni.CoreLocalizedResources;
import com.esri.arcgisruntime.internal.util.ArgumentChecker;
import com.esri.arcgisruntime.internal.util.StreamUtils;
import com.esri.arcgisruntime.tasks.networkanalysis.DirectionsStyle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/***
 * Loads localized Network Analysis JSON from the Android asset manager
 */
public final class DirectionsAssetLoader {

  private static final String DIRECTIONS_FOLDER_NAME = "directions";
  private static final String RESOURCES_DIRECTORY = "na";
  private static final String DIRECTION_STYLE_DESKTOP = "desktop";
  private static Set<String> sSupportedLanguages = null;

  private final LocalizedResourcesImpl mLocalizedResourcesImpl;
  private final AssetManager mAssetManager;


  /***
   * Constructor
   * @param context the context
   */
  public DirectionsAssetLoader(Context context) {
    ArgumentChecker.checkNotNull(context, "context");
    mAssetManager = context.getAssets();
    mLocalizedResourcesImpl = new LocalizedResourcesImpl(this);
  }

  /***
   * Gets the Directions JSON contents for a given style and language.
   * @param directionsStyle The desired directions format style.
   * @param language The desired text language.
   */
  protected String readDirectionsJson(CoreDirectionsStyle directionsStyle, String language) {

    // The asset path is na/directions/<style in lower case>/<language>.json; for example, the
    // desktop style in "en" reads na/directions/desktop/en.json.
    String fileName = RESOURCES_DIRECTORY + File.separator + DIRECTIONS_FOLDER_NAME + File.separator + directionsStyle.toString().toLowerCase(Locale.ENGLISH) + File.separator + String.format("%s.json", language);

    try {
      // A missing asset or read failure is rethrown unchecked, so callers see a RuntimeException
      // rather than an empty string.
      try (InputStream inputStream = mAssetManager.open(fileName)) {
        // The bytes are decoded with the platform default charset.
        return new String(StreamUtils.readBytes(inputStream));
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /***
   * Compiles a list of supported languages by reading the asset folder structure
   * @return a set of supported languages
   */
  protected Set<String> getSupportedLanguages() {
    // The set is static, so it is filled once per process, by whichever instance first asks
    // without failing, and then shared by all instances.
    if (sSupportedLanguages == null) {
      Set<String> supportedLanguages = new HashSet<String>();
      // Fails before listing languages if any style folder is missing.
      checkDirectionStyleFolders();
      // Read json files from the folder desktop
      String[] files;
      try {
        files = mAssetManager.list(RESOURCES_DIRECTORY + File.separator + DIRECTIONS_FOLDER_NAME + File.separator
            + DIRECTION_STYLE_DESKTOP);
      } catch (IOException e) {
        throw new RuntimeException(
            "Error reading files from assets resources/current/directions/desktop \n" + e.getMessage());
      }

      // The languages come from the desktop folder only; the file name up to the first dot becomes
      // the tag, so "zh-CN.json" gives "zh-CN".
      for (String file : files) {
        if (file.endsWith(".json")) {
          supportedLanguages.add(file.split("[.]")[0]);
        }
      }
      sSupportedLanguages = supportedLanguages;
    }

    return sSupportedLanguages;
  }

  /***
   * Checks that the assets contain a folder for every DirectionsStyle
   */
  private void checkDirectionStyleFolders() {
    String[] folders;
    // Read folder names from the assets resources folder
    try {
      folders = mAssetManager.list(RESOURCES_DIRECTORY + File.separator + DIRECTIONS_FOLDER_NAME);
    } catch (IOException e) {
      throw new RuntimeException(
          "Error reading resources/current/directions from assets folder \n" + e.getMessage());
    }

    // Check each expected folder
    DirectionsStyle[] styles = DirectionsStyle.values();
    // Folder names are compared ignoring case, and one missing style folder is enough to throw.
    for (DirectionsStyle style : styles) {
      boolean folderExist = false;
      String dirName = style.toString().toLowerCase();
      for (String check : folders) {
        if (dirName.equalsIgnoreCase(check)) {
          folderExist = true;
        }
      }
      //any folder missing results in an error
      if (!folderExist) {
        throw new UnsupportedOperationException(dirName + " folder missing from assets resources/current/directions.");
      }
    }
  }


  /***
   * Gets CPP object
   * @return core localized resources
   */
  CoreLocalizedResources getLocalizedResources() {
    return mLocalizedResourcesImpl.getCoreLocalizedResources();
  }

}
