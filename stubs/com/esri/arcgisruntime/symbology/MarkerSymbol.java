// Stand-in for the ArcGIS Runtime SDK class MarkerSymbol: offsets of a point symbol
package com.esri.arcgisruntime.symbology;

public abstract class MarkerSymbol extends Symbol {
    private float offsetX;
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
