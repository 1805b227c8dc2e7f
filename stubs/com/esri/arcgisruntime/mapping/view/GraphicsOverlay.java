// Stand-in for the ArcGIS Runtime SDK class GraphicsOverlay: holds its graphics (draws nothing)
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();
    private boolean visible = true;

    public List<Graphic> getGraphics() {
        return graphics;
    }

    /**
     * Always true here, because this stub has no setter.
     */
    public boolean isVisible() {
        return visible;
    }
}
