// Stand-in for the ArcGIS Runtime SDK class StreamUtils: reads a stream to its end
package com.esri.arcgisruntime.internal.util;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
