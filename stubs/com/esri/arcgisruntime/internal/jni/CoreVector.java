// Stand-in for the ArcGIS Runtime SDK core class CoreVector: a list of core elements
package com.esri.arcgisruntime.internal.jni;

import java.util.List;

public final class CoreVector extends CoreArray {
    public CoreVector(List<?> values) {
        super(values);
    }
}
