// Stand-in for the ArcGIS Runtime SDK class ArgumentChecker: argument null checks
package com.esri.arcgisruntime.internal.util;

public final class ArgumentChecker {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }
}
