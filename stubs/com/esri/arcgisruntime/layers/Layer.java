// Stand-in for the ArcGIS Runtime SDK class Layer: name and visibility (draws nothing)
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.LoadableBase;

public abstract class Layer extends LoadableBase {
    private String name = "";
    private boolean visible = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The opacity is dropped here; ArcGIS Runtime keeps it for getOpacity.
     */
    public void setOpacity(float opacity) {
    }
}
