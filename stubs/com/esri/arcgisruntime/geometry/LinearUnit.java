// Stand-in for the ArcGIS Runtime SDK class LinearUnit: a unit of length, by its size in meters
package com.esri.arcgisruntime.geometry;

public final class LinearUnit {
    private final LinearUnitId mId;

    public LinearUnit(LinearUnitId id) {
        mId = id;
    }

    double getMeters() { return mId.mMeters; }
}
