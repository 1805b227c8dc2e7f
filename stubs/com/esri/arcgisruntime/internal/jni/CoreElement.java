// Stand-in for the ArcGIS Runtime SDK core class CoreElement: one value of the plain core
package com.esri.arcgisruntime.internal.jni;

public final class CoreElement {
    private final Object mValue;

    public CoreElement(Object value) {
        mValue = value;
    }

    public static CoreElement fromString(String value) {
        return new CoreElement(value);
    }

    public static CoreElement fromVector(CoreVector value) {
        return new CoreElement(value);
    }

    public Object getValue() { return mValue; }
    public String getString() { return (String) mValue; }
    public Object getDictionaryHandle() { return mValue; }
    public CoreRouteParameters getRouteParameters() { return (CoreRouteParameters) mValue; }
    public CoreRouteResult getRouteResult() { return (CoreRouteResult) mValue; }
    public CoreClosestFacilityParameters getClosestFacilityParameters() { return (CoreClosestFacilityParameters) mValue; }
    public CoreClosestFacilityResult getClosestFacilityResult() { return (CoreClosestFacilityResult) mValue; }
    public CoreServiceAreaParameters getServiceAreaParameters() { return (CoreServiceAreaParameters) mValue; }
    public CoreServiceAreaResult getServiceAreaResult() { return (CoreServiceAreaResult) mValue; }

    /** The plain core holds Java objects: nothing to free. */
    public void dispose() {
    }
}
