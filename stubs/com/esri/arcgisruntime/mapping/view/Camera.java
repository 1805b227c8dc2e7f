// Stand-in for the ArcGIS Runtime SDK class Camera: a WGS84 position with heading, pitch and roll
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class Camera {
    private final Point location;
    private final double heading;
    private final double pitch;
    private final double roll;

    public Camera(double latitude, double longitude, double altitude, double heading, double pitch, double roll) {
        location = new Point(longitude, latitude, altitude, SpatialReferences.getWgs84());
        this.heading = heading;
        this.pitch = pitch;
        this.roll = roll;
    }

    public Point getLocation() {
        return location;
    }
}
