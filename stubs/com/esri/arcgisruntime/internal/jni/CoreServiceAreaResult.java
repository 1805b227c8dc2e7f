// Stand-in for the ArcGIS Runtime SDK core class CoreServiceAreaResult: one polygon per break distance for each facility
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.Polygon;

import java.util.List;

public final class CoreServiceAreaResult {
    private final List<List<Polygon>> mPolygons;

    public CoreServiceAreaResult(List<List<Polygon>> polygons) {
        mPolygons = polygons;
    }

    public List<Polygon> getPolygons(int facilityIndex) { return mPolygons.get(facilityIndex); }
}
