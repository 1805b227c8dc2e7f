// Stand-in for the ArcGIS Runtime SDK class ConversionUtil: Java values to the core's (the plain core takes them as they are)
package com.esri.arcgisruntime.internal.util;

public final class ConversionUtil {
    public static int fromInt(int value) {
        return value;
    }
}
