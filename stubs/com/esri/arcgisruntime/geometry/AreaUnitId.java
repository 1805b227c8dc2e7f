// Stand-in for the ArcGIS Runtime SDK enum AreaUnitId: the area units the app names
package com.esri.arcgisruntime.geometry;

public enum AreaUnitId {
    SQUARE_KILOMETERS(1e6);

    final double mSquareMeters;

    AreaUnitId(double squareMeters) {
        mSquareMeters = squareMeters;
    }
}
