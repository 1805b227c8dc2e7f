// Stand-in for the ArcGIS Runtime SDK class AttributeParameterValue: a named parameter of a network attribute
package com.esri.arcgisruntime.tasks.networkanalysis;

public final class AttributeParameterValue {
    private String mParameterName;
    private String mAttributeName;

    public String getParameterName() { return mParameterName; }
    public void setParameterName(String parameterName) { mParameterName = parameterName; }
    public String getAttributeName() { return mAttributeName; }
    public void setAttributeName(String attributeName) { mAttributeName = attributeName; }
}
