// Stand-in for the ArcGIS Runtime SDK core class CoreArray: a list of core elements
package com.esri.arcgisruntime.internal.jni;

import java.util.ArrayList;
import java.util.List;

public class CoreArray {
    private final List<CoreElement> mElements = new ArrayList<>();

    public CoreArray(List<?> values) {
        for (Object value : values) {
            mElements.add(new CoreElement(value));
        }
    }

    public int size() { return mElements.size(); }
    public CoreElement at(int index) { return mElements.get(index); }
    public void dispose() { }
}
