// Stand-in for the ArcGIS Runtime SDK class ArcGISScene: base surface (draws nothing)
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.LoadableBase;

public class ArcGISScene extends LoadableBase {
    private final Surface baseSurface = new Surface();

    /**
     * The basemap is dropped here; ArcGIS Runtime keeps it for getBasemap.
     */
    public void setBasemap(Basemap basemap) {
    }

    public Surface getBaseSurface() {
        return baseSurface;
    }
}
