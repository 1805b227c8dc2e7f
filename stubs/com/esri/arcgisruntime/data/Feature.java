// Stand-in for the ArcGIS Runtime SDK class Feature: attributes and geometry of one feature
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class Feature implements GeoElement {
    private final Map<String, Object> attributes;
    private Geometry geometry;

    public Feature(Map<String, Object> attributes, Geometry geometry) {
        this.attributes = new LinkedHashMap<>(attributes);
        this.geometry = geometry;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }
}
