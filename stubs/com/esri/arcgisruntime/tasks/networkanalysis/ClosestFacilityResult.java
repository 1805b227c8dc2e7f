// Stand-in for the ArcGIS Runtime SDK class ClosestFacilityResult: for each incident, the facility indexes nearest first
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreClosestFacilityResult;

import java.util.List;

public final class ClosestFacilityResult {
    private final CoreClosestFacilityResult mCore;

    private ClosestFacilityResult(CoreClosestFacilityResult core) {
        mCore = core;
    }

    public static ClosestFacilityResult createFromInternal(CoreClosestFacilityResult core) {
        return new ClosestFacilityResult(core);
    }

    public List<Integer> getRankedFacilityIndexes(int incidentIndex) { return mCore.getRankedFacilityIndexes(incidentIndex); }
}
