// Stand-in for the ArcGIS Runtime SDK class ServiceAreaPolygon: one service area polygon
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Polygon;

public final class ServiceAreaPolygon {
    private final Polygon mGeometry;

    ServiceAreaPolygon(Polygon geometry) {
        mGeometry = geometry;
    }

    public Polygon getGeometry() { return mGeometry; }
}
