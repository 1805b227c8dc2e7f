// Stand-in for the ArcGIS Runtime SDK class CoreTaskFuture: runs a core task off the main thread and converts its result
package com.esri.arcgisruntime.internal.concurrent;

import com.esri.arcgisruntime.concurrent.BackgroundFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class CoreTaskFuture<V> implements ListenableFuture<V> {
    private final BackgroundFuture<V> mFuture;

    public CoreTaskFuture(CoreTask task) {
        mFuture = BackgroundFuture.run(() -> convertResult(task.run()));
    }

    protected abstract V convertResult(CoreElement element);

    @Override public void addDoneListener(Runnable listener) { mFuture.addDoneListener(listener); }
    @Override public boolean cancel(boolean mayInterrupt) { return mFuture.cancel(mayInterrupt); }
    @Override public boolean isCancelled() { return mFuture.isCancelled(); }
    @Override public boolean isDone() { return mFuture.isDone(); }
    @Override public V get() throws InterruptedException, ExecutionException { return mFuture.get(); }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }
}
