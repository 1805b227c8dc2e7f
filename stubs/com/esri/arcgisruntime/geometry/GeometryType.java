// Stand-in for the ArcGIS Runtime SDK enum GeometryType
package com.esri.arcgisruntime.geometry;

public enum GeometryType {
    /**
     * MULTIPOINT and UNKNOWN are absent here, unlike the SDK enum.
     */
    POINT, ENVELOPE, POLYLINE, POLYGON
}
