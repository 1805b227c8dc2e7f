// Stand-in for the ArcGIS Runtime SDK class TextSymbol: its text (draws nothing)
package com.esri.arcgisruntime.symbology;

public class TextSymbol extends MarkerSymbol {
    public enum HorizontalAlignment {
        CENTER
    }

    public enum VerticalAlignment {
        BOTTOM
    }

    private final String text;

    /**
     * Only the text is kept here; the SDK keeps every argument.
     */
    public TextSymbol(float size, String text, int color, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
