// Stand-in for the ArcGIS Runtime SDK class Route: geometry, length (meters) and directions of a solved route
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.internal.jni.CoreRouteResult;

import java.util.ArrayList;
import java.util.List;

public final class Route {
    private final CoreRouteResult mCore;

    Route(CoreRouteResult core) {
        mCore = core;
    }

    public Polyline getRouteGeometry() { return mCore.getGeometry(); }
    public double getTotalLength() { return mCore.getTotalLength(); }

    public List<DirectionManeuver> getDirectionManeuvers() {
        List<DirectionManeuver> maneuvers = new ArrayList<>();
        for (String text : mCore.getDirections()) {
            maneuvers.add(new DirectionManeuver(text));
        }
        return maneuvers;
    }
}
