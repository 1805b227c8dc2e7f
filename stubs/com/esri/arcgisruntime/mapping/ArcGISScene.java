// Stand-in for the ArcGIS Runtime SDK class ArcGISScene: basemap and base surface (draws nothing)
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.LoadableBase;

public class ArcGISScene extends LoadableBase {
    private final Surface baseSurface = new Surface();
    private Basemap basemap;

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Surface getBaseSurface() {
        return baseSurface;
    }
}
