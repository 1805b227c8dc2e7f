// Stand-in for the ArcGIS Runtime SDK class Viewpoint: a centre with a scale
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class Viewpoint {
    public enum Type {
        CENTER_AND_SCALE
    }

    private final Geometry targetGeometry;
    private final double targetScale;

    public Viewpoint(double latitude, double longitude, double scale) {
        this(new Point(longitude, latitude, SpatialReferences.getWgs84()), scale);
    }

    public Viewpoint(Point center, double scale) {
        this(center, scale, 0);
    }

    /**
     * This stub drops the rotation, unlike the SDK's Viewpoint, which keeps it.
     */
    public Viewpoint(Point center, double scale, double rotation) {
        targetGeometry = center;
        targetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }

    public double getTargetScale() {
        return targetScale;
    }
}
