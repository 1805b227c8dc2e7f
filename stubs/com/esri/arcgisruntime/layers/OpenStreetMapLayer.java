// Stand-in for the ArcGIS Runtime SDK class OpenStreetMapLayer (draws nothing)
package com.esri.arcgisruntime.layers;

public class OpenStreetMapLayer extends Layer {
    public OpenStreetMapLayer() {
        setName("OpenStreetMap");
    }
}
