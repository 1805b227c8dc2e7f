/*
 * Wraps one native symbol and forwards JSON export and image creation to it. The unknown and
 * unsupported JSON maps are converted on first request and cached as unmodifiable views. Image
 * requests are checked in Java before they reach native code, and each returns a native task for
 * the caller to run.
 */
package com.esri.arcgisruntime.internal.symbol;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.internal.jni.CoreSymbol;
import com.esri.arcgisruntime.internal.jni.CoreTask;
import com.esri.arcgisruntime.internal.util.ArgumentChecker;
import com.esri.arcgisruntime.internal.util.ConversionUtil;
import com.esri.arcgisruntime.internal.util.JsonMap;

import java.util.Collections;
import java.util.Map;

/** Wraps a CoreSymbol and exposes its JSON and image operations. */
public final class SymbolImpl {

  private final CoreSymbol mCoreSymbol;
  /**
   * Null until getUnknownJson first runs; mUnsupportedJson follows the same pattern.
   */
  private Map<String, Object> mUnknownJson;
  private Map<String, Object> mUnsupportedJson;

  public SymbolImpl(CoreSymbol coreSymbol) {
    mCoreSymbol = coreSymbol;
  }

  /** Creates a CoreSymbol from its JSON representation. */
  public static CoreSymbol createFromJson(String json) {
    return CoreSymbol.fromJSON(json);
  }

  /** Returns the symbol in the JSON format. */
  public String toJson() {
    return mCoreSymbol.toJSON();
  }

  public Map<String, Object> getUnknownJson() {
    if (mUnknownJson == null) {
      // The conversion happens once; later calls return the same unmodifiable map without touching
      // the native symbol again.
      mUnknownJson = Collections.unmodifiableMap(new JsonMap<>(mCoreSymbol.getUnknownJSON()));
    }
    return mUnknownJson;
  }

  public Map<String, Object> getUnsupportedJson() {
    if (mUnsupportedJson == null) {
      mUnsupportedJson = Collections.unmodifiableMap(new JsonMap<>(mCoreSymbol.getUnsupportedJSON()));
    }
    return mUnsupportedJson;
  }

  public CoreTask createImageTask(int width, int height, float angle, int dpi, Geometry clipGeometry) {
    // A width or height below 1 throws before any native call; for example, width 0 fails and
    // width 1 passes. clipGeometry must also be non-null, although the error names it "geometry".
    checkMinimumOne(width, "width");
    checkMinimumOne(height, "height");
    ArgumentChecker.checkNotNull(clipGeometry, "geometry");
    return mCoreSymbol.createImage(width, height, angle, ConversionUtil.fromInt(dpi), clipGeometry.getInternal());
  }

  public CoreTask createDefaultImageTask(int dpi, float scale) {
    // Unlike createImageTask, this method has no size or null checks.
    return mCoreSymbol.createDefaultImage(ConversionUtil.fromInt(dpi), scale);
  }

  public static void checkMinimumOne(int value, String parameterName) {
    // The message includes the parameter name, for example "Parameter height can't be less than
    // 1."
    if (value < 1) {
      throw new IllegalArgumentException(
          String.format("Parameter %s can't be less than 1.", parameterName));
    }
  }

  public CoreSymbol getCoreSymbol() {
    return mCoreSymbol;
  }
}
