// Stand-in for the ArcGIS Runtime SDK class Geometry: coordinates, spatial reference, extent and type, held as a JTS geometry
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.List;

public abstract class Geometry {
    static final GeometryFactory JTS = new GeometryFactory();
    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public abstract GeometryType getGeometryType();

    public Envelope getExtent() {
        org.locationtech.jts.geom.Envelope e = toJts().getEnvelopeInternal();
        if (e.isNull()) {
            return new Envelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN, spatialReference);
        }
        return new Envelope(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY(), spatialReference);
    }

    public boolean isEmpty() {
        return toJts().isEmpty();
    }

    /** What the core works on: the JTS geometry. */
    public org.locationtech.jts.geom.Geometry getInternal() {
        return toJts();
    }

    /** The same shape as a JTS geometry (x, y in this geometry's units). */
    public abstract org.locationtech.jts.geom.Geometry toJts();

    /** A geometry of this SDK from a JTS geometry: points, lines (as polylines), polygons. */
    public static Geometry fromJts(org.locationtech.jts.geom.Geometry g, SpatialReference sr) {
        if (g instanceof org.locationtech.jts.geom.Point) {
            return g.isEmpty() ? new Point(Double.NaN, Double.NaN, sr) : new Point(g.getCoordinate().x, g.getCoordinate().y, sr);
        }
        PartCollection parts = new PartCollection(sr);
        boolean polygon = g.getDimension() == 2;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Geometry one = g.getGeometryN(i);
            if (one instanceof org.locationtech.jts.geom.Polygon) {
                org.locationtech.jts.geom.Polygon p = (org.locationtech.jts.geom.Polygon) one;
                parts.add(toPart(p.getExteriorRing(), sr, false));
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    parts.add(toPart(p.getInteriorRingN(h), sr, true));
                }
            } else if (one instanceof LineString) {
                parts.add(toPart((LineString) one, sr, null));
            }
        }
        return polygon ? new Polygon(parts) : new Polyline(parts);
    }

    /** ccw: the ring orientation wanted (outer rings clockwise, holes counter-clockwise), null for a path. */
    private static Part toPart(LineString line, SpatialReference sr, Boolean ccw) {
        Part part = new Part(sr);
        Coordinate[] cs = line.getCoordinates();
        if (ccw != null && Orientation.isCCW(cs) != ccw) {
            cs = line.reverse().getCoordinates();
        }
        for (Coordinate c : cs) {
            part.addPoint(new Point(c.x, c.y, sr));
        }
        return part;
    }

    static Coordinate[] coordinates(Part part, boolean close) {
        List<Coordinate> list = new ArrayList<>();
        for (Point p : part.getPoints()) {
            list.add(new Coordinate(p.getX(), p.getY()));
        }
        if (close && !list.isEmpty() && !list.get(0).equals2D(list.get(list.size() - 1))) {
            list.add(new Coordinate(list.get(0)));
        }
        return list.toArray(new Coordinate[0]);
    }

    static LinearRing ring(Part part) {
        Coordinate[] c = coordinates(part, true);
        return c.length < 4 ? JTS.createLinearRing() : JTS.createLinearRing(c);
    }
}
