// Stand-in for the ArcGIS Runtime SDK class LineSymbol (draws nothing)
package com.esri.arcgisruntime.symbology;

public abstract class LineSymbol extends Symbol {
}
