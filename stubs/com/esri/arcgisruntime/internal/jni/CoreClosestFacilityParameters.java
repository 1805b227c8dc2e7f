// Stand-in for the ArcGIS Runtime SDK core class CoreClosestFacilityParameters: facilities and incidents of a solve
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public final class CoreClosestFacilityParameters {
    private final CoreTravelMode mTravelMode = CoreNetworkSolver.defaultTravelMode();
    private List<Point> mFacilities = new ArrayList<>();
    private List<Point> mIncidents = new ArrayList<>();

    public CoreTravelMode getTravelMode() { return mTravelMode; }
    public List<Point> getFacilities() { return mFacilities; }
    public void setFacilities(List<Point> facilities) { mFacilities = facilities; }
    public List<Point> getIncidents() { return mIncidents; }
    public void setIncidents(List<Point> incidents) { mIncidents = incidents; }
    public void dispose() { }
}
