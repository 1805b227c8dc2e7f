// Stand-in for the ArcGIS Runtime SDK class Stop: a location a route visits
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;

public final class Stop {
    private final Point mGeometry;

    public Stop(Point point) {
        mGeometry = point;
    }

    public Point getGeometry() { return mGeometry; }
}
