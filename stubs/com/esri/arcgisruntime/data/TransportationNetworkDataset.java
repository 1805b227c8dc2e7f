// Stand-in for the ArcGIS Runtime SDK class TransportationNetworkDataset: a holder of the core's dataset object
package com.esri.arcgisruntime.data;

public class TransportationNetworkDataset {
    private final Object internal;

    private TransportationNetworkDataset(Object internal) {
        this.internal = internal;
    }

    public static TransportationNetworkDataset createFromInternal(Object internal) {
        return internal == null ? null : new TransportationNetworkDataset(internal);
    }

    public Object getInternal() {
        return internal;
    }
}
