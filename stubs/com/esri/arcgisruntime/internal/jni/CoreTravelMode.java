// Stand-in for the ArcGIS Runtime SDK core class CoreTravelMode: the attribute names of a travel mode
package com.esri.arcgisruntime.internal.jni;

public final class CoreTravelMode {
    private final String mImpedanceAttributeName;
    private final String mTimeAttributeName;

    public CoreTravelMode(String impedanceAttributeName, String timeAttributeName) {
        mImpedanceAttributeName = impedanceAttributeName;
        mTimeAttributeName = timeAttributeName;
    }

    public String getImpedanceAttributeName() { return mImpedanceAttributeName; }
    public String getTimeAttributeName() { return mTimeAttributeName; }
    public void dispose() { }
}
