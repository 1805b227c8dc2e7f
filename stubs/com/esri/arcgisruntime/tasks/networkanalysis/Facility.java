// Stand-in for the ArcGIS Runtime SDK class Facility: a location of a network analysis
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;

public final class Facility {
    private final Point mGeometry;

    public Facility(Point point) {
        mGeometry = point;
    }

    public Point getGeometry() { return mGeometry; }
}
