// Stand-in for the ArcGIS Runtime SDK class MarkerSymbol: offsets of a point symbol
package com.esri.arcgisruntime.symbology;

public abstract class MarkerSymbol extends Symbol {
    private float offsetY;

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
