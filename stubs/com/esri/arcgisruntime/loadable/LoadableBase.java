// Stand-in helper for the ArcGIS Runtime SDK: Loadable behaviour (load on the shared executor, listeners on the main thread)
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.BackgroundFuture;

import java.util.ArrayList;
import java.util.List;

public class LoadableBase implements Loadable {
    private final List<Runnable> doneListeners = new ArrayList<>();
    private final List<LoadStatusChangedListener> statusListeners = new ArrayList<>();
    private volatile LoadStatus status = LoadStatus.NOT_LOADED;
    private volatile ArcGISRuntimeException error;
    private final Object source;
    private Runnable load;

    protected LoadableBase() {
        source = this;
    }

    /** For classes that hold a LoadableBase instead of extending it. */
    public LoadableBase(Object source, Runnable load) {
        this.source = source;
        this.load = load;
    }

    /** The work of loading; runs on the background executor. Throwing fails the load. */
    protected void onLoad() throws Exception {
        if (load != null) {
            load.run();
        }
    }

    @Override
    public LoadStatus getLoadStatus() {
        return status;
    }

    @Override
    public ArcGISRuntimeException getLoadError() {
        return error;
    }

    @Override
    public synchronized void loadAsync() {
        if (status == LoadStatus.NOT_LOADED) {
            start();
        }
    }

    @Override
    public synchronized void retryLoadAsync() {
        if (status == LoadStatus.NOT_LOADED || status == LoadStatus.FAILED_TO_LOAD) {
            start();
        }
    }

    private void start() {
        setStatus(LoadStatus.LOADING);
        BackgroundFuture.EXECUTOR.execute(() -> {
            ArcGISRuntimeException failure = null;
            try {
                onLoad();
            } catch (Exception e) {
                failure = e instanceof ArcGISRuntimeException ? (ArcGISRuntimeException) e
                        : new ArcGISRuntimeException(String.valueOf(e.getMessage()), e);
            }
            List<Runnable> copy;
            synchronized (LoadableBase.this) {
                error = failure;
                setStatus(failure == null ? LoadStatus.LOADED : LoadStatus.FAILED_TO_LOAD);
                copy = new ArrayList<>(doneListeners);
                doneListeners.clear();
            }
            for (Runnable r : copy) {
                BackgroundFuture.postToMain(r);
            }
        });
    }

    private void setStatus(LoadStatus s) {
        status = s;
        LoadStatusChangedEvent event = new LoadStatusChangedEvent(source);
        for (LoadStatusChangedListener l : new ArrayList<>(statusListeners)) {
            BackgroundFuture.postToMain(() -> l.loadStatusChanged(event));
        }
    }

    /**
     * In this stub cancelLoad does nothing, so a load under way still completes; in the SDK,
     * cancelling a load in progress ends it in FAILED_TO_LOAD.
     */
    @Override
    public synchronized void cancelLoad() {
    }

    @Override
    public synchronized void addDoneLoadingListener(Runnable listener) {
        if (status == LoadStatus.LOADED || status == LoadStatus.FAILED_TO_LOAD) {
            BackgroundFuture.postToMain(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    @Override
    public synchronized boolean removeDoneLoadingListener(Runnable listener) {
        return doneListeners.remove(listener);
    }

    @Override
    public synchronized void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public synchronized boolean removeLoadStatusChangedListener(LoadStatusChangedListener listener) {
        return statusListeners.remove(listener);
    }
}
