// Stand-in for the ArcGIS Runtime SDK class SimpleLineSymbol: style, colour and width
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends LineSymbol {
    public enum Style {
        SOLID, DASH, DOT, DASH_DOT, DASH_DOT_DOT, NULL
    }

    private final Style style;

    public SimpleLineSymbol(Style style, int color, float width) {
        super(color, width);
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }
}
