// Stand-in for the ArcGIS Runtime SDK class SimpleLineSymbol: style, colour and width
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends LineSymbol {
    public enum Style {
        SOLID
    }

    private final Style style;

    public SimpleLineSymbol(Style style, int color, float width) {
        super(color, width);
        this.style = style;
    }
}
