// Stand-in for the ArcGIS Runtime SDK interface LoadStatusChangedListener
package com.esri.arcgisruntime.loadable;

public interface LoadStatusChangedListener {
    void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent);
}
