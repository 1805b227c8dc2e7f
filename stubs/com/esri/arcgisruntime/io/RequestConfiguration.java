// Stand-in for the ArcGIS Runtime SDK class RequestConfiguration: request settings (none are used here)
package com.esri.arcgisruntime.io;

public class RequestConfiguration {
}
