// Stand-in for the ArcGIS Runtime SDK class SimpleMarkerSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public class SimpleMarkerSymbol extends MarkerSymbol {
    public enum Style {
        CIRCLE
    }

    /**
     * All arguments are dropped here; the SDK keeps them.
     */
    public SimpleMarkerSymbol(Style style, int color, float size) {
    }
}
