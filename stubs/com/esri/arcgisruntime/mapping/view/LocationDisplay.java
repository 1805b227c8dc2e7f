// Stand-in for the ArcGIS Runtime SDK class LocationDisplay: once started, each fix of the location data source reaches the listeners (draws nothing)
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;

import com.esri.arcgisruntime.location.LocationDataSource;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class LocationDisplay {
    /**
     * Only RECENTER exists here, unlike the SDK enum, which also has OFF and NAVIGATION modes.
     */
    public enum AutoPanMode {
        RECENTER
    }

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent locationChangedEvent);
    }

    public interface DataSourceStatusChangedListener {
        void onStatusChanged(DataSourceStatusChangedEvent dataSourceStatusChangedEvent);
    }

    public static class LocationChangedEvent extends EventObject {
        private final LocationDataSource.Location location;

        LocationChangedEvent(LocationDisplay source, LocationDataSource.Location location) {
            super(source);
            this.location = location;
        }

        public LocationDataSource.Location getLocation() {
            return location;
        }
    }

    public static class DataSourceStatusChangedEvent extends EventObject {
        DataSourceStatusChangedEvent(LocationDisplay source) {
            super(source);
        }

        @Override
        public LocationDisplay getSource() {
            return (LocationDisplay) super.getSource();
        }
    }

    private final List<LocationChangedListener> locationListeners = new ArrayList<>();
    private final List<DataSourceStatusChangedListener> statusListeners = new ArrayList<>();
    private final LocationDataSource dataSource;

    LocationDisplay(Context context) {
        dataSource = new LocationDataSource(context, l -> {
            LocationChangedEvent event = new LocationChangedEvent(this, l);
            for (LocationChangedListener listener : new ArrayList<>(locationListeners)) {
                listener.onLocationChanged(event);
            }
        });
    }

    public void startAsync() {
        if (!dataSource.isStarted()) {
            // Starts at once and tells status listeners on the calling thread before returning,
            // where the SDK starts asynchronously.
            dataSource.start();
            statusChanged();
        }
    }

    public void stop() {
        if (dataSource.isStarted()) {
            dataSource.stop();
            statusChanged();
        }
    }

    private void statusChanged() {
        DataSourceStatusChangedEvent event = new DataSourceStatusChangedEvent(this);
        for (DataSourceStatusChangedListener l : new ArrayList<>(statusListeners)) {
            l.onStatusChanged(event);
        }
    }

    public boolean isStarted() {
        return dataSource.isStarted();
    }

    public LocationDataSource getLocationDataSource() {
        return dataSource;
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        locationListeners.add(listener);
    }

    public void addDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    /**
     * These three setters ignore their arguments here; the SDK pans to the location, draws its
     * symbol and shows a ping animation.
     */
    public void setAutoPanMode(AutoPanMode autoPanMode) {
    }

    public void setShowLocation(boolean showLocation) {
    }

    public void setShowPingAnimation(boolean showPingAnimation) {
    }
}
