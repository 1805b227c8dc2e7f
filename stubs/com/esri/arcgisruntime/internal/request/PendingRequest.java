// Stand-in for the ArcGIS Runtime SDK class PendingRequest: pairs a core request with its response future
package com.esri.arcgisruntime.internal.request;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.jni.CoreRequest;

import java.util.List;

public final class PendingRequest {
    private final CoreRequest mRequest;
    private final ListenableFuture<?> mFuture;
    private final List<PendingRequest> mPending;

    public PendingRequest(CoreRequest request, ListenableFuture<?> future, List<PendingRequest> pending) {
        mRequest = request;
        mFuture = future;
        mPending = pending;
    }

    /** Tracks itself in the list until the response arrives, then hands the response to the core request. */
    public void start() {
        synchronized (mPending) {
            mPending.add(this);
        }
        mFuture.addDoneListener(() -> {
            synchronized (mPending) {
                mPending.remove(this);
            }
            try {
                mRequest.complete(mFuture.get(), null);
            } catch (Exception e) {
                mRequest.complete(null, e);
            }
        });
    }
}
