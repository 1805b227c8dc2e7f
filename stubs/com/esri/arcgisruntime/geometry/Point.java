// Stand-in for the ArcGIS Runtime SDK class Point: x, y (and z) in a spatial reference
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;

/**
 * Point here carries no m value, unlike the ArcGIS Runtime Point, which also offers getM.
 */
public class Point extends Geometry {
    private final double x;
    private final double y;
    private final double z;

    public Point(double x, double y) {
        this(x, y, Double.NaN, null);
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y, Double.NaN, spatialReference);
    }

    public Point(double x, double y, double z, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POINT;
    }

    @Override
    public org.locationtech.jts.geom.Geometry toJts() {
        return Double.isNaN(x) || Double.isNaN(y) ? JTS.createPoint() : JTS.createPoint(new Coordinate(x, y));
    }

    @Override
    public String toString() {
        return "Point[x=" + x + ", y=" + y + "]";
    }
}
