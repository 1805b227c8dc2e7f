// Stand-in for the ArcGIS Runtime SDK class Symbol: the base of the symbols (draws nothing)
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {
}
