/*
 * Computes the haversine distance on a sphere with a radius of 6371000 m.
 */
package com.valtaren.spongycity.utils;

/**
 * 经纬度距离计算
 */
public class BaiDuMap {
    private static final double EARTH_RADIUS = 6371000; // 米

    /** 两点（经度, 纬度，单位度）之间的大圆距离，单位米 */
    public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Capping the square root at 1 keeps asin in its domain when rounding pushes it just above
        // 1, as can happen for nearly antipodal points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
