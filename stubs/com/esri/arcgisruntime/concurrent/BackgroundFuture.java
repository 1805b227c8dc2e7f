// Stand-in helper for the ArcGIS Runtime SDK: the shared background executor and a ListenableFuture over it
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class BackgroundFuture<V> extends FutureTask<V> implements ListenableFuture<V> {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "arcgis-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<Runnable> listeners = new ArrayList<>();

    private BackgroundFuture(Callable<V> work) {
        super(work);
    }

    /** Runs the work on the shared executor. */
    public static <V> BackgroundFuture<V> run(Callable<V> work) {
        BackgroundFuture<V> f = new BackgroundFuture<>(work);
        EXECUTOR.execute(f);
        return f;
    }

    /** A future that is already done with the value. */
    public static <V> BackgroundFuture<V> of(V value) {
        BackgroundFuture<V> f = new BackgroundFuture<>(() -> value);
        f.run();
        return f;
    }

    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    protected void done() {
        List<Runnable> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : copy) {
            postToMain(r);
        }
    }

    @Override
    public void addDoneListener(Runnable listener) {
        synchronized (listeners) {
            if (!isDone()) {
                listeners.add(listener);
                return;
            }
        }
        postToMain(listener);
    }
}
