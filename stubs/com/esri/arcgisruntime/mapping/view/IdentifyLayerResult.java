// Stand-in for the ArcGIS Runtime SDK class IdentifyLayerResult: a layer's (or sublayer's) elements at a tap
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.ArrayList;
import java.util.List;

public class IdentifyLayerResult {
    private final List<GeoElement> elements;
    private final List<IdentifyLayerResult> sublayerResults = new ArrayList<>();

    IdentifyLayerResult(List<GeoElement> elements) {
        this.elements = elements;
    }

    public List<GeoElement> getElements() {
        return elements;
    }

    public List<IdentifyLayerResult> getSublayerResults() {
        return sublayerResults;
    }
}
