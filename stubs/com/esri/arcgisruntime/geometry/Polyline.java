// Stand-in for the ArcGIS Runtime SDK class Polyline
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.LineString;

public class Polyline extends Multipart {
    public Polyline(PartCollection parts) {
        super(parts);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYLINE;
    }

    /**
     * toJts converts to a JTS geometry and has no counterpart in the ArcGIS Runtime Polyline.
     */
    @Override
    public org.locationtech.jts.geom.Geometry toJts() {
        LineString[] lines = new LineString[getParts().size()];
        for (int i = 0; i < lines.length; i++) {
            org.locationtech.jts.geom.Coordinate[] c = coordinates(getParts().get(i), false);
            lines[i] = c.length == 1 ? JTS.createLineString(new org.locationtech.jts.geom.Coordinate[]{c[0], c[0]}) : JTS.createLineString(c);
        }
        return lines.length == 1 ? lines[0] : JTS.createMultiLineString(lines);
    }
}
