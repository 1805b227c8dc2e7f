// Stand-in for the ArcGIS Runtime SDK class SimpleFillSymbol: style, colour and outline
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends FillSymbol {
    public enum Style {
        SOLID, NULL, HORIZONTAL, VERTICAL, CROSS, DIAGONAL_CROSS, FORWARD_DIAGONAL, BACKWARD_DIAGONAL
    }

    private final Style style;

    public SimpleFillSymbol(Style style, int color, LineSymbol outline) {
        super(color, outline);
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }
}
