// Stand-in for the ArcGIS Runtime SDK class Basemap: its base layers (draws nothing)
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;

public class Basemap {
    private final LayerList baseLayers = new LayerList();

    public Basemap(Layer baseLayer) {
        baseLayers.add(baseLayer);
    }

    public static Basemap createOpenStreetMap() {
        return new Basemap(new OpenStreetMapLayer());
    }

    /**
     * This stub adds only the imagery layer; the SDK's basemap also has a labels reference layer.
     */
    public static Basemap createImageryWithLabels() {
        return new Basemap(new ArcGISTiledLayer("https://services.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer"));
    }

    public LayerList getBaseLayers() {
        return baseLayers;
    }
}
