// Stand-in for the ArcGIS Runtime SDK core class CoreClosestFacilityResult: facility indexes per incident, nearest first
package com.esri.arcgisruntime.internal.jni;

import java.util.List;

public final class CoreClosestFacilityResult {
    private final List<List<Integer>> mRankedFacilities;

    public CoreClosestFacilityResult(List<List<Integer>> rankedFacilities) {
        mRankedFacilities = rankedFacilities;
    }

    public List<Integer> getRankedFacilityIndexes(int incidentIndex) { return mRankedFacilities.get(incidentIndex); }
}
