// Stand-in for the ArcGIS Runtime SDK class MarkerSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public abstract class MarkerSymbol extends Symbol {
    /**
     * Ignored here, unlike the SDK, which offsets the drawn marker.
     */
    public void setOffsetY(float offsetY) {
    }
}
