// Stand-in for the ArcGIS Runtime SDK class ArcGISMap: basemap, operational layers and initial viewpoint (Web Mercator)
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.LoadableBase;

public class ArcGISMap extends LoadableBase {
    private final LayerList operationalLayers = new LayerList();
    private Basemap basemap;
    private Viewpoint initialViewpoint;

    public ArcGISMap() {
    }

    public ArcGISMap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public LayerList getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }
}
