// Stand-in for the ArcGIS Runtime SDK class AreaUnit: a unit of area, by its size in square meters
package com.esri.arcgisruntime.geometry;

public final class AreaUnit {
    private final AreaUnitId mId;

    public AreaUnit(AreaUnitId id) {
        mId = id;
    }

    double getSquareMeters() { return mId.mSquareMeters; }
}
