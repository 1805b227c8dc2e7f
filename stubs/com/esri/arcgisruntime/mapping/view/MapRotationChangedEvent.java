// Stand-in for the ArcGIS Runtime SDK class MapRotationChangedEvent: names the MapView whose rotation changed
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

public class MapRotationChangedEvent extends EventObject {
    MapRotationChangedEvent(MapView source) {
        super(source);
    }

    @Override
    public MapView getSource() {
        return (MapView) super.getSource();
    }
}
