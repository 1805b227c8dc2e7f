// Stand-in for the ArcGIS Runtime SDK class Camera: a WGS84 position
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class Camera {
    private final Point location;

    public Camera(double latitude, double longitude, double altitude, double heading, double pitch, double roll) {
        // Heading, pitch and roll are dropped here; the SDK's Camera keeps them.
        location = new Point(longitude, latitude, altitude, SpatialReferences.getWgs84());
    }

    public Point getLocation() {
        return location;
    }
}
