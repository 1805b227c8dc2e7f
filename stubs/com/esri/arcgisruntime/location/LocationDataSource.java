// Stand-in for the ArcGIS Runtime SDK class LocationDataSource (as the Android one): follows LocationManager's GPS and network providers
package com.esri.arcgisruntime.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.function.Consumer;

public class LocationDataSource {
    /** One fix: its position as a WGS84 point. */
    public static class Location {
        private final Point position;

        public Location(Point position) {
            this.position = position;
        }

        public Point getPosition() {
            return position;
        }
    }

    private final LocationManager locationManager;
    private final LocationListener listener;
    private Throwable error;
    private boolean started;

    public LocationDataSource(Context context, Consumer<Location> onLocation) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = l -> onLocation.accept(new Location(new Point(l.getLongitude(), l.getLatitude(), l.getAltitude(), SpatialReferences.getWgs84())));
    }

    /** Asks both providers for updates on the main looper; a provider that refuses is kept as the error. */
    public void start() {
        error = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                started = true;
            } catch (RuntimeException e) {
                error = e;
            }
        }
    }

    public void stop() {
        locationManager.removeUpdates(listener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public Throwable getError() {
        return error;
    }
}
