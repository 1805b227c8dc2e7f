// Stand-in for the ArcGIS Runtime SDK class ServiceAreaFacility: a location of a network analysis
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;

public final class ServiceAreaFacility {
    private final Point mGeometry;

    public ServiceAreaFacility(Point point) {
        mGeometry = point;
    }

    public Point getGeometry() { return mGeometry; }
}
