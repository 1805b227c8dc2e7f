// Stand-in for the ArcGIS Runtime SDK class FeatureCollection: a plain holder handed to the core as it is
package com.esri.arcgisruntime.data;

public class FeatureCollection {
    public Object getInternal() {
        return this;
    }
}
