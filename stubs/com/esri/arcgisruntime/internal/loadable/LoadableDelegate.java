// Stand-in for the ArcGIS Runtime SDK class LoadableDelegate: the Loadable behaviour of a task over the plain core
package com.esri.arcgisruntime.internal.loadable;

import com.esri.arcgisruntime.internal.jni.CoreRequestHandler;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.loadable.LoadableBase;

public final class LoadableDelegate extends LoadableBase {
    /** The plain core has nothing to fetch when loading and issues no requests, so core and handler are not kept. */
    public LoadableDelegate(Loadable owner, Object core, CoreRequestHandler requestHandler) {
        super(owner, null);
    }
}
