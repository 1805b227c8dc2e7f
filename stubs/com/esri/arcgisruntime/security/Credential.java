// Stand-in for the ArcGIS Runtime SDK class Credential: the base of the credential types (none are checked)
package com.esri.arcgisruntime.security;

public abstract class Credential {
}
