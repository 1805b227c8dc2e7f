// Stand-in for the ArcGIS Runtime SDK class ArcGISTiledLayer: a tiled service URL (draws nothing)
package com.esri.arcgisruntime.layers;

public class ArcGISTiledLayer extends Layer {
    private final String uri;

    public ArcGISTiledLayer(String uri) {
        this.uri = uri;
    }
}
