// Stand-in for the ArcGIS Runtime SDK core class CoreRouteResult: the one route of a solve
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.Polyline;

import java.util.List;

public final class CoreRouteResult {
    private final Polyline mGeometry;
    private final double mTotalLength;
    private final List<String> mDirections;

    public CoreRouteResult(Polyline geometry, double totalLength, List<String> directions) {
        mGeometry = geometry;
        mTotalLength = totalLength;
        mDirections = directions;
    }

    public Polyline getGeometry() { return mGeometry; }
    public double getTotalLength() { return mTotalLength; }
    public List<String> getDirections() { return mDirections; }
}
