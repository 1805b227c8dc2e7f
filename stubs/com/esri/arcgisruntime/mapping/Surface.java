// Stand-in for the ArcGIS Runtime SDK class Surface: the scene's elevation sources
package com.esri.arcgisruntime.mapping;

import java.util.ArrayList;
import java.util.List;

public class Surface {
    private final List<ArcGISTiledElevationSource> elevationSources = new ArrayList<>();

    public List<ArcGISTiledElevationSource> getElevationSources() {
        return elevationSources;
    }
}
