// Stand-in for the ArcGIS Runtime SDK class SpatialReference: a WKID (102100 and 900913 read as 3857)
package com.esri.arcgisruntime.geometry;

public class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid == 102100 || wkid == 102113 || wkid == 900913 ? 3857 : wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return wkid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpatialReference && ((SpatialReference) o).wkid == wkid;
    }

    @Override
    public int hashCode() {
        return wkid;
    }
}
