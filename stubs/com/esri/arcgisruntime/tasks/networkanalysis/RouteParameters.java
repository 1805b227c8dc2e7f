// Stand-in for the ArcGIS Runtime SDK class RouteParameters: stops and options over the core parameters
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.internal.jni.CoreRouteParameters;

import java.util.ArrayList;
import java.util.List;

public final class RouteParameters {
    private final CoreRouteParameters mCore;

    private RouteParameters(CoreRouteParameters core) {
        mCore = core;
    }

    public static RouteParameters createFromInternal(CoreRouteParameters core) {
        return new RouteParameters(core);
    }

    public CoreRouteParameters getInternal() { return mCore; }

    public void setStops(List<Stop> stops) {
        List<Point> points = new ArrayList<>();
        for (Stop stop : stops) {
            points.add(stop.getGeometry());
        }
        mCore.setStops(points);
    }

    public void setReturnDirections(boolean returnDirections) { mCore.setReturnDirections(returnDirections); }
}
