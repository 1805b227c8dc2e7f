// Stand-in for the ArcGIS Runtime SDK class LayerList: a list of layers
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;

public class LayerList extends ArrayList<Layer> {
}
