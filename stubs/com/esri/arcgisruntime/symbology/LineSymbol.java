// Stand-in for the ArcGIS Runtime SDK class LineSymbol: colour and width
package com.esri.arcgisruntime.symbology;

public abstract class LineSymbol extends Symbol {
    private final int color;
    private final float width;

    LineSymbol(int color, float width) {
        this.color = color;
        this.width = width;
    }
}
