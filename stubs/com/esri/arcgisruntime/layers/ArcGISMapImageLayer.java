// Stand-in for the ArcGIS Runtime SDK class ArcGISMapImageLayer: a map service URL; identify goes to <url>/identify
package com.esri.arcgisruntime.layers;

public class ArcGISMapImageLayer extends Layer {
    private final String uri;

    public ArcGISMapImageLayer(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
