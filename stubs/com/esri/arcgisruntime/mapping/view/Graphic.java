// Stand-in for the ArcGIS Runtime SDK class Graphic: geometry, attributes and symbol (drawn by nothing)
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic implements GeoElement {
    private final Map<String, Object> attributes = new HashMap<>();
    private Geometry geometry;
    private Symbol symbol;
    private boolean visible = true;

    public Graphic() {
    }

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this(geometry, symbol);
        this.attributes.putAll(attributes);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Always true here, with no setter, whereas SDK graphics can be hidden with setVisible.
     */
    public boolean isVisible() {
        return visible;
    }
}
