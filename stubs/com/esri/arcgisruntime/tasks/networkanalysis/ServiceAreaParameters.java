// Stand-in for the ArcGIS Runtime SDK class ServiceAreaParameters: facilities and break distances over the core parameters
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaParameters;

import java.util.ArrayList;
import java.util.List;

public final class ServiceAreaParameters {
    private final CoreServiceAreaParameters mCore;

    private ServiceAreaParameters(CoreServiceAreaParameters core) {
        mCore = core;
    }

    public static ServiceAreaParameters createFromInternal(CoreServiceAreaParameters core) {
        return new ServiceAreaParameters(core);
    }

    public CoreServiceAreaParameters getInternal() { return mCore; }

    /** The break distances in meters; the list is live. */
    public List<Double> getDefaultImpedanceCutoffs() { return mCore.getDefaultImpedanceCutoffs(); }

    public void setFacilities(List<ServiceAreaFacility> facilities) {
        List<Point> points = new ArrayList<>();
        for (ServiceAreaFacility facility : facilities) {
            points.add(facility.getGeometry());
        }
        mCore.setFacilities(points);
    }
}
