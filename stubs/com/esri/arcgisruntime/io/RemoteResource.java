// Stand-in for the ArcGIS Runtime SDK interface RemoteResource
package com.esri.arcgisruntime.io;

import com.esri.arcgisruntime.security.Credential;

public interface RemoteResource {
    String getUri();

    Credential getCredential();

    void setCredential(Credential credential);

    RequestConfiguration getRequestConfiguration();

    void setRequestConfiguration(RequestConfiguration requestConfiguration);
}
