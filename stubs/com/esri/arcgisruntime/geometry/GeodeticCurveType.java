// Stand-in for the ArcGIS Runtime SDK enum GeodeticCurveType: how geodetic measures join vertices
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    GEODESIC
}
