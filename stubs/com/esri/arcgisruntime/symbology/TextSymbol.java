// Stand-in for the ArcGIS Runtime SDK class TextSymbol: size, text, colour and alignment
package com.esri.arcgisruntime.symbology;

public class TextSymbol extends MarkerSymbol {
    public enum HorizontalAlignment {
        CENTER
    }

    public enum VerticalAlignment {
        BOTTOM
    }

    private final float size;
    private final String text;
    private final int color;
    private final HorizontalAlignment horizontalAlignment;
    private final VerticalAlignment verticalAlignment;

    public TextSymbol(float size, String text, int color, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
        this.size = size;
        this.text = text;
        this.color = color;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
    }

    public String getText() {
        return text;
    }
}
