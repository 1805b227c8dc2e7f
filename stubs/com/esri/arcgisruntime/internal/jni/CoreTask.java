// Stand-in for the ArcGIS Runtime SDK core class CoreTask: one piece of core work giving an element
package com.esri.arcgisruntime.internal.jni;

import java.util.concurrent.Callable;

public final class CoreTask {
    private final Callable<CoreElement> mWork;

    public CoreTask(Callable<CoreElement> work) {
        mWork = work;
    }

    /** Does the work (CoreTaskFuture calls this off the main thread). */
    public CoreElement run() throws Exception {
        return mWork.call();
    }
}
