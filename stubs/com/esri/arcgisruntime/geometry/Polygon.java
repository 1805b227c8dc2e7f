// Stand-in for the ArcGIS Runtime SDK class Polygon: rings (clockwise outer, counter-clockwise holes, as Esri JSON gives them)
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Multipart {
    public Polygon(PartCollection parts) {
        super(parts);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYGON;
    }

    /** Each clockwise ring starts a polygon; counter-clockwise rings are holes of the one before. */
    @Override
    public org.locationtech.jts.geom.Geometry toJts() {
        List<org.locationtech.jts.geom.Polygon> polygons = new ArrayList<>();
        LinearRing shell = null;
        List<LinearRing> holes = new ArrayList<>();
        for (Part part : getParts()) {
            LinearRing ring = ring(part);
            if (ring.isEmpty()) {
                continue;
            }
            if (shell != null && Orientation.isCCW(ring.getCoordinates())) {
                holes.add(ring);
            } else {
                if (shell != null) {
                    polygons.add(JTS.createPolygon(shell, holes.toArray(new LinearRing[0])));
                }
                shell = ring;
                holes.clear();
            }
        }
        if (shell != null) {
            polygons.add(JTS.createPolygon(shell, holes.toArray(new LinearRing[0])));
        }
        return polygons.size() == 1 ? polygons.get(0) : JTS.createMultiPolygon(polygons.toArray(new org.locationtech.jts.geom.Polygon[0]));
    }
}
