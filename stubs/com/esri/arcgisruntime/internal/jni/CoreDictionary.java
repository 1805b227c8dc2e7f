// Stand-in for the ArcGIS Runtime SDK core class CoreDictionary: keys and values of the plain core
package com.esri.arcgisruntime.internal.jni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CoreDictionary {
    private final Map<Object, Object> mValues;

    public CoreDictionary(Map<?, ?> values) {
        mValues = new LinkedHashMap<>(values);
    }

    /** The plain core's handle of a dictionary is the dictionary itself. */
    public static CoreDictionary createFromHandle(Object handle) {
        return (CoreDictionary) handle;
    }

    public CoreArray getKeys() { return new CoreArray(new ArrayList<>(mValues.keySet())); }
    public CoreElement get(CoreElement key) { return new CoreElement(mValues.get(key.getValue())); }
    public void dispose() { }
}
