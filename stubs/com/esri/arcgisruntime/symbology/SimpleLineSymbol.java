// Stand-in for the ArcGIS Runtime SDK class SimpleLineSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends LineSymbol {
    public enum Style {
        SOLID
    }

    /**
     * All arguments are dropped here; the SDK keeps them.
     */
    public SimpleLineSymbol(Style style, int color, float width) {
    }
}
