// Stand-in for the ArcGIS Runtime SDK class RouteTaskInfo: what the task offers (the plain core offers nothing the app reads)
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreTravelMode;

public final class RouteTaskInfo {
    public static RouteTaskInfo createFromInternal(CoreTravelMode defaultTravelMode) {
        return new RouteTaskInfo();
    }
}
