// Stand-in for the ArcGIS Runtime SDK class LoadStatusChangedEvent: its source
package com.esri.arcgisruntime.loadable;

import java.util.EventObject;

public class LoadStatusChangedEvent extends EventObject {
    public LoadStatusChangedEvent(Object source) {
        super(source);
    }
}
