// Stand-in for the ArcGIS Runtime SDK class ArcGISRuntimeEnvironment: keeps the licence string, checks nothing
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {
    private static String license;

    private ArcGISRuntimeEnvironment() {
    }

    public static void setLicense(String licenseString) {
        license = licenseString;
    }
}
