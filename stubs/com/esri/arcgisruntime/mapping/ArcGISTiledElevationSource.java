// Stand-in for the ArcGIS Runtime SDK class ArcGISTiledElevationSource: an elevation service URL (fetches nothing)
package com.esri.arcgisruntime.mapping;

public class ArcGISTiledElevationSource {
    private final String uri;

    public ArcGISTiledElevationSource(String uri) {
        this.uri = uri;
    }
}
