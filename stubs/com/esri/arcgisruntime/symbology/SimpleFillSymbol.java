// Stand-in for the ArcGIS Runtime SDK class SimpleFillSymbol: style, colour and outline
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends FillSymbol {
    public enum Style {
        SOLID
    }

    private final Style style;

    public SimpleFillSymbol(Style style, int color, LineSymbol outline) {
        super(color, outline);
        this.style = style;
    }
}
