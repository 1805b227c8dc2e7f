// Stand-in for the ArcGIS Runtime SDK core class CoreClosestFacilityTask: ranks the facilities by straight-line distance
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CoreClosestFacilityTask extends CoreNetworkSolver {
    /**
     * The url is ignored and no service is contacted, unlike the real task, which solves against
     * the network service at that address.
     */
    public CoreClosestFacilityTask(String url, CoreNetworkAnalystResources resources) {
        super(resources);
    }

    public CoreTravelMode getClosestFacilityTaskInfo() { return defaultTravelMode(); }

    public CoreTask createDefaultParameters() {
        return new CoreTask(() -> new CoreElement(new CoreClosestFacilityParameters()));
    }

    public CoreTask solveClosestFacility(CoreClosestFacilityParameters parameters) {
        return new CoreTask(() -> {
            List<Point> facilities = parameters.getFacilities();
            List<Point> incidents = parameters.getIncidents();
            CoreSolveCondition.Type missing = facilities.isEmpty() ? CoreSolveCondition.Type.INSUFFICIENTNUMBEROFFACILITIES
                    : incidents.isEmpty() ? CoreSolveCondition.Type.INSUFFICIENTNUMBEROFINCIDENTS : null;
            if (missing != null) {
                throw new ArcGISRuntimeException(mResources.closestFacilityMessage(new CoreSolveCondition(missing, null),
                        parameters, new CoreArray(incidents), new CoreArray(facilities)));
            }
            List<List<Integer>> ranked = new ArrayList<>();
            for (Point incident : incidents) {
                List<Integer> order = new ArrayList<>();
                for (int i = 0; i < facilities.size(); i++) {
                    order.add(i);
                }
                // The travel mode in the parameters plays no part in this ranking, unlike a
                // network solve, where it sets the cost.
                order.sort(Comparator.comparingDouble(i -> distance(incident, facilities.get(i))));
                ranked.add(order);
            }
            return new CoreElement(new CoreClosestFacilityResult(ranked));
        });
    }
}
