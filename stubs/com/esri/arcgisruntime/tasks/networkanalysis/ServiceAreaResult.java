// Stand-in for the ArcGIS Runtime SDK class ServiceAreaResult: the polygons of each facility, one per break distance
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaResult;

import java.util.ArrayList;
import java.util.List;

public final class ServiceAreaResult {
    private final CoreServiceAreaResult mCore;

    private ServiceAreaResult(CoreServiceAreaResult core) {
        mCore = core;
    }

    public static ServiceAreaResult createFromInternal(CoreServiceAreaResult core) {
        return new ServiceAreaResult(core);
    }

    public List<ServiceAreaPolygon> getResultPolygons(int facilityIndex) {
        List<ServiceAreaPolygon> polygons = new ArrayList<>();
        for (Polygon polygon : mCore.getPolygons(facilityIndex)) {
            polygons.add(new ServiceAreaPolygon(polygon));
        }
        return polygons;
    }
}
