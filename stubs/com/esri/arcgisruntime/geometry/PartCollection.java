// Stand-in for the ArcGIS Runtime SDK class PartCollection: the parts of a polyline or polygon
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

public class PartCollection extends ArrayList<Part> {
    private final SpatialReference spatialReference;

    public PartCollection(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
