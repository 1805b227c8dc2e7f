// Stand-in for the ArcGIS Runtime SDK class SimpleFillSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends FillSymbol {
    public enum Style {
        SOLID
    }

    /**
     * All arguments are dropped here; the SDK keeps them.
     */
    public SimpleFillSymbol(Style style, int color, LineSymbol outline) {
    }
}
