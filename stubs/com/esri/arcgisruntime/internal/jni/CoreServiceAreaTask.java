// Stand-in for the ArcGIS Runtime SDK core class CoreServiceAreaTask: a circle per break distance around each facility
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

public final class CoreServiceAreaTask extends CoreNetworkSolver {
    /**
     * This stub ignores the URL and contacts no service, unlike the SDK's task, which solves
     * against the service at that URL.
     */
    public CoreServiceAreaTask(String url, CoreNetworkAnalystResources resources) {
        super(resources);
    }

    public CoreTravelMode getServiceAreaTaskInfo() { return defaultTravelMode(); }

    public CoreTask createDefaultParametersAsync() {
        return new CoreTask(() -> new CoreElement(new CoreServiceAreaParameters()));
    }

    public CoreTask solveServiceAreaAsync(CoreServiceAreaParameters parameters) {
        return new CoreTask(() -> {
            List<Point> facilities = parameters.getFacilities();
            if (facilities.isEmpty()) {
                CoreSolveCondition condition = new CoreSolveCondition(CoreSolveCondition.Type.INSUFFICIENTNUMBEROFFACILITIES, null);
                throw new ArcGISRuntimeException(mResources.serviceAreaMessage(condition, parameters, new CoreArray(facilities)));
            }
            List<List<Polygon>> polygons = new ArrayList<>();
            for (Point facility : facilities) {
                List<Polygon> circles = new ArrayList<>();
                for (double cutoff : parameters.getDefaultImpedanceCutoffs()) {
                    circles.add(circle(facility, cutoff));
                }
                polygons.add(circles);
            }
            return new CoreElement(new CoreServiceAreaResult(polygons));
        });
    }
}
