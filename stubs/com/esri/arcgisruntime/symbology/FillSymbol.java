// Stand-in for the ArcGIS Runtime SDK class FillSymbol: colour and outline
package com.esri.arcgisruntime.symbology;

public abstract class FillSymbol extends Symbol {
    private final int color;
    private final LineSymbol outline;

    FillSymbol(int color, LineSymbol outline) {
        this.color = color;
        this.outline = outline;
    }
}
