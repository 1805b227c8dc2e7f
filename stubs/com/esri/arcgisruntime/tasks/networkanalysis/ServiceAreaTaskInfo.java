// Stand-in for the ArcGIS Runtime SDK class ServiceAreaTaskInfo: what the task offers (the plain core offers nothing the app reads)
package com.esri.arcgisruntime.tasks.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreTravelMode;

public final class ServiceAreaTaskInfo {
    public static ServiceAreaTaskInfo createFromInternal(CoreTravelMode defaultTravelMode) {
        return new ServiceAreaTaskInfo();
    }
}
