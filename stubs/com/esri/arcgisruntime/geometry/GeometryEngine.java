// Stand-in for the ArcGIS Runtime SDK class GeometryEngine: projection between WGS84 and Web Mercator, and planar operations through JTS
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;

public final class GeometryEngine {
    private static final double R = 6378137.0;

    private GeometryEngine() {
    }

    /** Projects between WGS84 (4326) and Web Mercator (3857); other pairs, or no spatial reference, give the geometry back. */
    public static Geometry project(Geometry geometry, SpatialReference outSr) {
        SpatialReference in = geometry.getSpatialReference();
        if (in == null || outSr == null || in.equals(outSr)) {
            return geometry;
        }
        final boolean toMercator;
        // Only WGS84 and Web Mercator are converted in this stub; any other pair comes back
        // unprojected, unlike the SDK, which projects between other spatial references too.
        if (in.getWkid() == 4326 && outSr.getWkid() == 3857) {
            toMercator = true;
        } else if (in.getWkid() == 3857 && outSr.getWkid() == 4326) {
            toMercator = false;
        } else {
            return geometry;
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            Point a = (Point) project(new Point(e.getXMin(), e.getYMin(), in), outSr);
            Point b = (Point) project(new Point(e.getXMax(), e.getYMax(), in), outSr);
            return new Envelope(a.getX(), a.getY(), b.getX(), b.getY(), outSr);
        }
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            double[] xy = toMercator ? toMercator(p.getX(), p.getY()) : toWgs84(p.getX(), p.getY());
            return new Point(xy[0], xy[1], p.getZ(), outSr);
        }
        org.locationtech.jts.geom.Geometry g = geometry.toJts().copy();
        g.apply(new CoordinateSequenceFilter() {
            @Override
            public void filter(CoordinateSequence seq, int i) {
                Coordinate c = seq.getCoordinate(i);
                double[] xy = toMercator ? toMercator(c.x, c.y) : toWgs84(c.x, c.y);
                seq.setOrdinate(i, 0, xy[0]);
                seq.setOrdinate(i, 1, xy[1]);
            }

            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public boolean isGeometryChanged() {
                return true;
            }
        });
        return Geometry.fromJts(g, outSr);
    }

    static double[] toMercator(double lon, double lat) {
        return new double[]{R * Math.toRadians(lon), R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))};
    }

    static double[] toWgs84(double x, double y) {
        return new double[]{Math.toDegrees(x / R), Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2)};
    }

    /** Planar buffer by the distance in the geometry's units. */
    public static Polygon buffer(Geometry geometry, double distance) {
        return (Polygon) Geometry.fromJts(geometry.toJts().buffer(distance), geometry.getSpatialReference());
    }

    /** Geodesic buffer of a point: a circle (64 points, clockwise) of the distance on the ground, on the mean earth sphere, in the point's spatial reference. */
    public static Polygon bufferGeodetic(Geometry geometry, double distance, LinearUnit distanceUnit, double maxDeviation, GeodeticCurveType curveType) {
        // This stub casts to Point, so a polyline or polygon throws ClassCastException, whereas
        // the SDK buffers any geometry; maxDeviation and curveType are ignored here, unlike the
        // SDK.
        Point center = (Point) project(geometry, SpatialReferences.getWgs84());
        double lat = Math.toRadians(center.getY());
        double d = distance * distanceUnit.getMeters() / 6371008.8;
        Part ring = new Part(SpatialReferences.getWgs84());
        for (int i = 0; i < 64; i++) {
            double bearing = 2 * Math.PI * i / 64;
            double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(bearing));
            double dLon = Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
            ring.addPoint(new Point(center.getX() + Math.toDegrees(dLon), Math.toDegrees(lat2), SpatialReferences.getWgs84()));
        }
        PartCollection parts = new PartCollection(SpatialReferences.getWgs84());
        parts.add(ring);
        return geometry.getSpatialReference() == null ? new Polygon(parts)
                : (Polygon) project(new Polygon(parts), geometry.getSpatialReference());
    }

    /** Whether the first geometry contains the second (both taken in the first one's spatial reference). */
    public static boolean contains(Geometry container, Geometry within) {
        return container.toJts().contains(project(within, container.getSpatialReference()).toJts());
    }

    /** The shared part of two geometries, in the first one's spatial reference. */
    public static Geometry intersection(Geometry geometry1, Geometry geometry2) {
        return Geometry.fromJts(geometry1.toJts().intersection(project(geometry2, geometry1.getSpatialReference()).toJts()), geometry1.getSpatialReference());
    }

    /** Area on the WGS84 authalic sphere (polygon rings from WGS84 coordinates), in the unit asked. */
    public static double areaGeodetic(Geometry geometry, AreaUnit unit, GeodeticCurveType curveType) {
        // curveType is ignored in this stub, unlike the SDK.
        org.locationtech.jts.geom.Geometry g = project(geometry, SpatialReferences.getWgs84()).toJts();
        double m2 = 0;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            if (g.getGeometryN(i) instanceof org.locationtech.jts.geom.Polygon) {
                org.locationtech.jts.geom.Polygon p = (org.locationtech.jts.geom.Polygon) g.getGeometryN(i);
                m2 += ringArea(p.getExteriorRing().getCoordinates());
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    m2 -= ringArea(p.getInteriorRingN(h).getCoordinates());
                }
            }
        }
        return m2 / unit.getSquareMeters();
    }

    private static double ringArea(Coordinate[] c) {
        double sum = 0, r = 6371007.2;
        for (int i = 0; i + 1 < c.length; i++) {
            sum += Math.toRadians(c[i + 1].x - c[i].x) * (2 + Math.sin(Math.toRadians(c[i].y)) + Math.sin(Math.toRadians(c[i + 1].y)));
        }
        return Math.abs(sum * r * r / 2);
    }
}
