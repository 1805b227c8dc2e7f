// Stand-in for the ArcGIS Runtime SDK class ArcGISRuntimeException: an unchecked error with a message
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {
    public ArcGISRuntimeException(String message) {
        super(message);
    }

    public ArcGISRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
