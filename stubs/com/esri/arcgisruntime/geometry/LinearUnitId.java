// Stand-in for the ArcGIS Runtime SDK enum LinearUnitId: the length units the app names
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    /**
     * Only meters here, unlike the SDK enum, which names many more units.
     */
    METERS(1);

    final double mMeters;

    LinearUnitId(double meters) {
        mMeters = meters;
    }
}
