// Stand-in for the ArcGIS Runtime SDK class Part: one path or ring of a polyline or polygon, as its points
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds points only, unlike the SDK class, which is a list of segments.
 */
public class Part {
    private final SpatialReference spatialReference;
    private final List<Point> points = new ArrayList<>();

    public Part(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    public Iterable<Point> getPoints() {
        return points;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
