// Stand-in for the ArcGIS Runtime SDK class Multipart: the base of Polyline and Polygon
package com.esri.arcgisruntime.geometry;

public abstract class Multipart extends Geometry {
    private final PartCollection parts;

    Multipart(PartCollection parts) {
        super(parts.getSpatialReference());
        this.parts = new PartCollection(parts.getSpatialReference());
        this.parts.addAll(parts);
    }

    public PartCollection getParts() {
        return parts;
    }
}
