// Stand-in for the ArcGIS Runtime SDK class ArcGISTiledElevationSource (fetches nothing)
package com.esri.arcgisruntime.mapping;

public class ArcGISTiledElevationSource {
    /**
     * The URI is dropped here; ArcGIS Runtime keeps it for getUri.
     */
    public ArcGISTiledElevationSource(String uri) {
    }
}
