// Stand-in for the ArcGIS Runtime SDK enum DirectionsStyle (the plain core writes desktop directions)
package com.esri.arcgisruntime.tasks.networkanalysis;

public enum DirectionsStyle {
    DESKTOP
}
