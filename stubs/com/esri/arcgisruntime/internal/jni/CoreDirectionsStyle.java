// Stand-in for the ArcGIS Runtime SDK core enum CoreDirectionsStyle (the plain core writes desktop directions)
package com.esri.arcgisruntime.internal.jni;

public enum CoreDirectionsStyle {
    DESKTOP
}
