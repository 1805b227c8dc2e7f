// Stand-in part of the ArcGIS Runtime SDK core: what the plain route, closest facility and service area tasks share
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;

abstract class CoreNetworkSolver {
    private static final double EARTH_RADIUS = 6371008.8;
    final CoreNetworkAnalystResources mResources;

    CoreNetworkSolver(CoreNetworkAnalystResources resources) {
        mResources = resources;
    }

    static CoreTravelMode defaultTravelMode() {
        return new CoreTravelMode("Length", "TravelTime");
    }

    /** Longitude and latitude of the point in WGS84. */
    static double[] lonLat(Point point) {
        Point p = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
        return new double[] {p.getX(), p.getY()};
    }

    /** Great-circle distance in meters. */
    static double distance(Point a, Point b) {
        double[] p = lonLat(a);
        double[] q = lonLat(b);
        double lat1 = Math.toRadians(p[1]);
        double lat2 = Math.toRadians(q[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(q[0] - p[0]) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** A circle of the given radius in meters around the point, in the point's spatial reference. */
    static Polygon circle(Point center, double meters) {
        return GeometryEngine.bufferGeodetic(center, meters, new LinearUnit(LinearUnitId.METERS), Double.NaN, GeodeticCurveType.GEODESIC);
    }
}
