// Stand-in for the ArcGIS Runtime SDK core class CoreRouteParameters: the stops and options of a route solve
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public final class CoreRouteParameters {
    private final CoreTravelMode mTravelMode = CoreNetworkSolver.defaultTravelMode();
    private List<Point> mStops = new ArrayList<>();
    private boolean mReturnDirections;

    public CoreTravelMode getTravelMode() { return mTravelMode; }
    public List<Point> getStops() { return mStops; }
    public void setStops(List<Point> stops) { mStops = stops; }
    public boolean isReturnDirections() { return mReturnDirections; }
    public void setReturnDirections(boolean returnDirections) { mReturnDirections = returnDirections; }
    public void dispose() { }
}
