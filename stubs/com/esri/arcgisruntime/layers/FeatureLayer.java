// Stand-in for the ArcGIS Runtime SDK class FeatureLayer: a layer over a ServiceFeatureTable (draws nothing)
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.ServiceFeatureTable;

public class FeatureLayer extends Layer {
    private final ServiceFeatureTable featureTable;

    public FeatureLayer(ServiceFeatureTable featureTable) {
        this.featureTable = featureTable;
    }

    public ServiceFeatureTable getFeatureTable() {
        return featureTable;
    }
}
