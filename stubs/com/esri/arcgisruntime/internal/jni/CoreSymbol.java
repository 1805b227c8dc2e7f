// Stand-in for the ArcGIS Runtime SDK core class CoreSymbol: keeps the symbol JSON; its images are blank (draws nothing)
package com.esri.arcgisruntime.internal.jni;

import android.graphics.Bitmap;

import java.util.Collections;

public final class CoreSymbol {
    private final String mJson;

    private CoreSymbol(String json) {
        mJson = json;
    }

    public static CoreSymbol fromJSON(String json) {
        return new CoreSymbol(json);
    }

    public String toJSON() { return mJson; }

    /** The plain core reads no keys of the JSON, so it reports none as unknown or unsupported. */
    public CoreDictionary getUnknownJSON() { return new CoreDictionary(Collections.emptyMap()); }
    public CoreDictionary getUnsupportedJSON() { return new CoreDictionary(Collections.emptyMap()); }

    public CoreTask createImage(int width, int height, float angle, int dpi, Object clipGeometry) {
        return new CoreTask(() -> new CoreElement(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /** A blank square of 20 device-independent pixels times the scale. */
    public CoreTask createDefaultImage(int dpi, float scale) {
        int size = Math.max(1, Math.round(20 * scale * dpi / 160f));
        return new CoreTask(() -> new CoreElement(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
    }
}
