// Stand-in for the ArcGIS Runtime SDK core class CoreNetworkAnalystResources: the directions and message callbacks the core asks
package com.esri.arcgisruntime.internal.jni;

public final class CoreNetworkAnalystResources {
    private final CoreLocalizedResources mLocalizedResources;
    private CoreLoadDirectionsJSONContentCallbackListener mDirections;
    private CoreLoadSolveMessageCallbackListener mRouteMessage;
    private CoreLoadSolveClosestFacilityMessageCallbackListener mClosestFacilityMessage;
    private CoreLoadSolveServiceAreaMessageCallbackListener mServiceAreaMessage;

    public CoreNetworkAnalystResources(CoreLocalizedResources localizedResources) {
        mLocalizedResources = localizedResources;
    }

    public void setLoadDirectionsJSONContentCallbackListener(CoreLoadDirectionsJSONContentCallbackListener listener) {
        mDirections = listener;
    }

    public void setLoadSolveMessageCallbackListener(CoreLoadSolveMessageCallbackListener listener) {
        mRouteMessage = listener;
    }

    public void setLoadSolveClosestFacilityMessageCallbackListener(CoreLoadSolveClosestFacilityMessageCallbackListener listener) {
        mClosestFacilityMessage = listener;
    }

    public void setLoadSolveServiceAreaMessageCallbackListener(CoreLoadSolveServiceAreaMessageCallbackListener listener) {
        mServiceAreaMessage = listener;
    }

    CoreLocalizedResources localizedResources() {
        return mLocalizedResources;
    }

    String directionsJson(String language, CoreDirectionsStyle style) {
        CoreLocalizedResource result = new CoreLocalizedResource();
        mDirections.onLoadDirectionsJSONContent(language, style, result);
        return (String) result.getResult();
    }

    String routeMessage(CoreSolveCondition condition, CoreRouteParameters parameters, CoreArray stops) {
        CoreLocalizedResource result = new CoreLocalizedResource();
        // In this and the other two message methods, the default message is only the condition
        // type's name and every barrier array is null, unlike the real core, which passes its own
        // message text and the solve's barriers.
        mRouteMessage.onLoadSolveMessage(condition.getType().name(), condition, parameters, stops, null, null, null, result);
        return (String) result.getResult();
    }

    String closestFacilityMessage(CoreSolveCondition condition, CoreClosestFacilityParameters parameters,
            CoreArray incidents, CoreArray facilities) {
        CoreLocalizedResource result = new CoreLocalizedResource();
        mClosestFacilityMessage.onLoadSolveClosestFacilityMessage(condition.getType().name(), condition, parameters,
                incidents, facilities, null, null, null, result);
        return (String) result.getResult();
    }

    String serviceAreaMessage(CoreSolveCondition condition, CoreServiceAreaParameters parameters, CoreArray facilities) {
        CoreLocalizedResource result = new CoreLocalizedResource();
        mServiceAreaMessage.onLoadSolveServiceAreaMessage(condition.getType().name(), condition, parameters,
                facilities, null, null, null, result);
        return (String) result.getResult();
    }
}
