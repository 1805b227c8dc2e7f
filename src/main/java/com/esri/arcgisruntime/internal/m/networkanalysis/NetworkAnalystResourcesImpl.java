/*
 * Builds the native network analyst resources on top of the asset loader's localized resources and
 * registers four callbacks that the native layer calls for data. The directions callback reads
 * JSON for a style and language through DirectionsAssetLoader. Each of the three solve-message
 * callbacks takes the travel mode from its parameters, turns the solve condition into text with
 * SolveConditionMessages, sets that text as the result, and then disposes of the native object
 * arguments it received. The callbacks take effect only once the constructor has registered them.
 * The same native object is handed to task construction through getCoreNetworkAnalystResources.
 */
package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreClosestFacilityParameters;
import com.esri.arcgisruntime.internal.jni.CoreDirectionsStyle;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreLoadDirectionsJSONContentCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreLoadSolveClosestFacilityMessageCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreLoadSolveMessageCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreLoadSolveServiceAreaMessageCallbackListener;
import com.esri.arcgisruntime.internal.jni.CoreLocalizedResource;
import com.esri.arcgisruntime.internal.jni.CoreNetworkAnalystResources;
import com.esri.arcgisruntime.internal.jni.CoreRouteParameters;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaParameters;
import com.esri.arcgisruntime.internal.jni.CoreSolveCondition;
import com.esri.arcgisruntime.internal.jni.CoreTravelMode;

/** Supplies the native network analyst resources with directions JSON from the
 * assets and with messages describing solve conditions. */
public final class NetworkAnalystResourcesImpl {

  /**
   * Native resources object, created in the constructor from the loader's CoreLocalizedResources
   * and returned to callers such as ClosestFacilityTaskImpl.
   */
  private final CoreNetworkAnalystResources mCoreNetworkAnalystResources;
  /**
   * Source of the directions JSON and of the localized resources given to the native constructor.
   */
  private final DirectionsAssetLoader mLocalizedResources;

  /**
   * Handles route solve messages. defaultMessage is not used; the text always comes from
   * SolveConditionMessages.
   */
  private final CoreLoadSolveMessageCallbackListener mLoadSolveMessageCallbackListener = new CoreLoadSolveMessageCallbackListener() {
    @Override
    public void onLoadSolveMessage(String defaultMessage, 
        CoreSolveCondition condition, CoreRouteParameters routeParameters,
        CoreArray stops, CoreArray barriers, CoreArray polylineBarriers,
        CoreArray polygonBarriers, CoreLocalizedResource loadedResource) {
      CoreTravelMode travelMode = null;
      // With no route parameters, describeSolveCondition receives a null travel mode.
      if (routeParameters != null) {
        travelMode = routeParameters.getTravelMode();
      }
      CoreElement coreElement = CoreElement.fromString(SolveConditionMessages
          .describeSolveCondition(condition, travelMode));
      // The result is set before any disposal begins, so the element passed in is still live when
      // the native layer receives it.
      loadedResource.setResult(coreElement);
      // Every native argument is disposed once the result is set; condition and loadedResource
      // are disposed without a null check.
      if (travelMode != null) {
        travelMode.dispose();
      }
      if (coreElement != null) {
        coreElement.dispose();
      }
      condition.dispose();
      if (routeParameters != null) {
        routeParameters.dispose();
      }
      if (stops != null) {
        stops.dispose();
      }
      if (barriers != null) {
        barriers.dispose();
      }
      if (polylineBarriers != null) {
        polylineBarriers.dispose();
      }
      if (polygonBarriers != null) {
        polygonBarriers.dispose();
      }
      loadedResource.dispose();
    }
  };

  /**
   * Closest-facility counterpart of the route callback, with the same steps. Here every argument,
   * condition and loadedResource included, is null-checked before disposal, and incidents and
   * facilities are the extra arrays released.
   */
  private final CoreLoadSolveClosestFacilityMessageCallbackListener mLoadSolveClosestFacilityMessageCallbackListener = new CoreLoadSolveClosestFacilityMessageCallbackListener() {
    @Override
    public void onLoadSolveClosestFacilityMessage(String defaultMessage,
        CoreSolveCondition condition,
        CoreClosestFacilityParameters parameters,
        CoreArray incidents,
        CoreArray facilities,
        CoreArray barriers,
        CoreArray polylineBarriers,
        CoreArray polygonBarriers, 
        CoreLocalizedResource loadedResource) {
      CoreTravelMode travelMode = null;
      // Null parameters leave the travel mode null for describeSolveCondition, as in the route
      // callback.
      if (parameters != null) {
        travelMode = parameters.getTravelMode();
      }
      CoreElement coreElement = CoreElement.fromString(SolveConditionMessages
          .describeSolveCondition(condition, travelMode));
      loadedResource.setResult(coreElement);
      if (travelMode != null) {
        travelMode.dispose();
      }
      if (coreElement != null) {
        coreElement.dispose();
      }
      if (condition != null) {
        condition.dispose();
      }
      if (parameters != null) {
        parameters.dispose();
      }
      if (incidents != null) {
        incidents.dispose();
      }
      if (facilities != null) {
        facilities.dispose();
      }
      if (barriers != null) {
        barriers.dispose();
      }
      if (polylineBarriers != null) {
        polylineBarriers.dispose();
      }
      if (polygonBarriers != null) {
        polygonBarriers.dispose();
      }
      if (loadedResource != null) {
        loadedResource.dispose();
      }
    }
  };

  /**
   * Service-area counterpart: it has the same travel-mode lookup, message and disposal order, but
   * only facilities are passed, with no stops or incidents.
   */
  private final CoreLoadSolveServiceAreaMessageCallbackListener mLoadSolveServiceAreaMessageCallbackListener = new CoreLoadSolveServiceAreaMessageCallbackListener() {
    @Override
    public void onLoadSolveServiceAreaMessage(String defaultMessage, 
        CoreSolveCondition condition,
        CoreServiceAreaParameters serviceAreaParameters, 
        CoreArray facilities, 
        CoreArray barriers,
        CoreArray polylineBarriers,
        CoreArray polygonBarriers, 
        CoreLocalizedResource loadedResource) {
      CoreTravelMode coreTravelMode = null;
      if (serviceAreaParameters != null) {
        coreTravelMode = serviceAreaParameters.getTravelMode();
      }
      // The element is built from the condition and travel mode only; the facilities and barrier
      // arrays are released without being read.
      CoreElement coreElementMessage = CoreElement.fromString(SolveConditionMessages
          .describeSolveCondition(condition, coreTravelMode));
      loadedResource.setResult(coreElementMessage);
      if (coreTravelMode != null) {
        coreTravelMode.dispose();
      }
      if (coreElementMessage != null) {
        coreElementMessage.dispose();
      }
      if (condition != null) {
        condition.dispose();
      }
      if (serviceAreaParameters != null) {
        serviceAreaParameters.dispose();
      }
      if (facilities != null) {
        facilities.dispose();
      }
      if (barriers != null) {
        barriers.dispose();
      }
      if (polylineBarriers != null) {
        polylineBarriers.dispose();
      }
      if (polygonBarriers != null) {
        polygonBarriers.dispose();
      }
      if (loadedResource != null) {
        loadedResource.dispose();
      }
    }
  };

  /**
   * Answers native requests for directions JSON by style and language.
   */
  private final CoreLoadDirectionsJSONContentCallbackListener mLoadDirectionsJSONContentCallbackListener = new CoreLoadDirectionsJSONContentCallbackListener() {
    @Override
    public void onLoadDirectionsJSONContent(String language, CoreDirectionsStyle directionsStyle, CoreLocalizedResource result) {
      CoreElement modelJSON = null;
      // The finally block releases the element and the result handle even when reading fails, for
      // example when readDirectionsJson throws a RuntimeException because the asset file cannot be
      // opened.
      try {
        // The asset path is na/directions/<style in lower case>/<language>.json, built by
        // DirectionsAssetLoader.
        modelJSON = CoreElement.fromString(mLocalizedResources.readDirectionsJson(directionsStyle, language));
        result.setResult(modelJSON);
      } finally {
        if (modelJSON != null) {
          modelJSON.dispose();
        }
        result.dispose();
      }
    }

  };

  /**
   * The listener fields are initialized before this body runs, so all four are non-null when they
   * are registered on the newly created native object.
   */
  public NetworkAnalystResourcesImpl(final DirectionsAssetLoader localizedResources) {
    mLocalizedResources = localizedResources;
    // getLocalizedResources gives the CoreLocalizedResources whose callbacks supply languages and
    // the decimal separator.
    mCoreNetworkAnalystResources = new CoreNetworkAnalystResources(
        mLocalizedResources.getLocalizedResources());
    mCoreNetworkAnalystResources.setLoadDirectionsJSONContentCallbackListener(mLoadDirectionsJSONContentCallbackListener);
    mCoreNetworkAnalystResources.setLoadSolveMessageCallbackListener(mLoadSolveMessageCallbackListener);
    mCoreNetworkAnalystResources.setLoadSolveClosestFacilityMessageCallbackListener(mLoadSolveClosestFacilityMessageCallbackListener);
    mCoreNetworkAnalystResources.setLoadSolveServiceAreaMessageCallbackListener(mLoadSolveServiceAreaMessageCallbackListener);
  }

  /**
   * Passed by ClosestFacilityTaskImpl into the native closest-facility task constructor.
   */
  public CoreNetworkAnalystResources getCoreNetworkAnalystResources() {
    return mCoreNetworkAnalystResources;
  }

}
