// Stand-in for the ArcGIS Runtime SDK class RouteResult: the routes of a solve (the plain core gives one)
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreRouteResult;

import java.util.Collections;
import java.util.List;

public final class RouteResult {
    private final List<Route> mRoutes;

    private RouteResult(CoreRouteResult core) {
        mRoutes = Collections.singletonList(new Route(core));
    }

    public static RouteResult createFromInternal(CoreRouteResult core) {
        return new RouteResult(core);
    }

    public List<Route> getRoutes() { return mRoutes; }
}
