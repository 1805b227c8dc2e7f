// Stand-in for the ArcGIS Runtime SDK core enum HttpMethod
package com.esri.arcgisruntime.internal.jni;

public enum HttpMethod {
    POST
}
