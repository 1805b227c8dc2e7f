// Stand-in for the ArcGIS Runtime SDK class ArcGISTiledLayer (draws nothing)
package com.esri.arcgisruntime.layers;

public class ArcGISTiledLayer extends Layer {
    /**
     * The URI is dropped here; ArcGIS Runtime keeps it for getUri.
     */
    public ArcGISTiledLayer(String uri) {
    }
}
