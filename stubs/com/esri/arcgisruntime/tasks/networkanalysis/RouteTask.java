// Stand-in for the ArcGIS Runtime SDK class RouteTask: hands its work to the app's RouteTaskImpl over the plain core
package com.esri.arcgisruntime.tasks.networkanalysis;

import android.content.Context;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.m.networkanalysis.DirectionsAssetLoader;
import com.esri.arcgisruntime.internal.m.networkanalysis.NetworkAnalystResourcesImpl;
import com.esri.arcgisruntime.internal.m.networkanalysis.RouteTaskImpl;

public final class RouteTask {
    private final RouteTaskImpl mImpl;

    public RouteTask(Context context, String url) {
        mImpl = new RouteTaskImpl(url, new NetworkAnalystResourcesImpl(new DirectionsAssetLoader(context)));
    }

    public void loadAsync() { mImpl.loadAsync(); }
    public ListenableFuture<RouteParameters> createDefaultParametersAsync() { return mImpl.fetchDefaultParameters(); }
    public ListenableFuture<RouteResult> solveRouteAsync(RouteParameters parameters) { return mImpl.solveRoute(parameters); }
}
