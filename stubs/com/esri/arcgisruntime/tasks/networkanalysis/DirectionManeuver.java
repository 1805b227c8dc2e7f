// Stand-in for the ArcGIS Runtime SDK class DirectionManeuver: one direction text of a route
package com.esri.arcgisruntime.tasks.networkanalysis;

public final class DirectionManeuver {
    private final String mText;

    DirectionManeuver(String text) {
        mText = text;
    }

    public String getDirectionText() { return mText; }
}
