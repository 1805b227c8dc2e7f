// Stand-in for the ArcGIS Runtime SDK class ClosestFacilityParameters: facilities and incidents over the core parameters
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.internal.jni.CoreClosestFacilityParameters;

import java.util.ArrayList;
import java.util.List;

public final class ClosestFacilityParameters {
    private final CoreClosestFacilityParameters mCore;

    private ClosestFacilityParameters(CoreClosestFacilityParameters core) {
        mCore = core;
    }

    public static ClosestFacilityParameters createFromInternal(CoreClosestFacilityParameters core) {
        return new ClosestFacilityParameters(core);
    }

    public CoreClosestFacilityParameters getInternal() { return mCore; }

    public void setFacilities(List<Facility> facilities) {
        List<Point> points = new ArrayList<>();
        for (Facility facility : facilities) {
            points.add(facility.getGeometry());
        }
        mCore.setFacilities(points);
    }

    public void setIncidents(List<Incident> incidents) {
        List<Point> points = new ArrayList<>();
        for (Incident incident : incidents) {
            points.add(incident.getGeometry());
        }
        mCore.setIncidents(points);
    }
}
