// Stand-in for the ArcGIS Runtime SDK class Preconditions: argument null checks
package com.esri.arcgisruntime.internal.util;

public final class Preconditions {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
