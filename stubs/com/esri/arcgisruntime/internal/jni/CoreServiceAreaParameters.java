// Stand-in for the ArcGIS Runtime SDK core class CoreServiceAreaParameters: facilities and break distances (meters)
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public final class CoreServiceAreaParameters {
    private final CoreTravelMode mTravelMode = CoreNetworkSolver.defaultTravelMode();
    private final List<Double> mDefaultImpedanceCutoffs = new ArrayList<>();
    private List<Point> mFacilities = new ArrayList<>();

    public CoreTravelMode getTravelMode() { return mTravelMode; }
    public List<Double> getDefaultImpedanceCutoffs() { return mDefaultImpedanceCutoffs; }
    public List<Point> getFacilities() { return mFacilities; }
    public void setFacilities(List<Point> facilities) { mFacilities = facilities; }
    /**
     * This stub's dispose is empty, unlike the SDK's core object, which frees its native memory.
     */
    public void dispose() { }
}
