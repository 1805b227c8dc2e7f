// Stand-in for the ArcGIS Runtime SDK class FillSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public abstract class FillSymbol extends Symbol {
}
