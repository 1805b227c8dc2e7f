// Stand-in for the ArcGIS Runtime SDK class Incident: a location of a network analysis
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;

public final class Incident {
    private final Point mGeometry;

    public Incident(Point point) {
        mGeometry = point;
    }

    public Point getGeometry() { return mGeometry; }
}
