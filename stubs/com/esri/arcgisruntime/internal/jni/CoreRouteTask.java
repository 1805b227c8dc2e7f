// Stand-in for the ArcGIS Runtime SDK core class CoreRouteTask: a plain route of straight segments between the stops in order
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CoreRouteTask extends CoreNetworkSolver {
    private final Object mDataset;

    public CoreRouteTask(String url, CoreNetworkAnalystResources resources) {
        // This stub ignores the URL and contacts no service, unlike the SDK's task, which solves
        // against the route service at that URL.
        this((Object) null, resources);
    }

    public CoreRouteTask(String databasePath, String networkName, CoreNetworkAnalystResources resources) {
        // This stub ignores the database path and network name, unlike the SDK's task, which
        // solves on that local network.
        this((Object) null, resources);
    }

    public CoreRouteTask(Object transportationNetworkDataset, CoreNetworkAnalystResources resources) {
        super(resources);
        mDataset = transportationNetworkDataset;
    }

    public CoreTravelMode getRouteTaskInfo() { return defaultTravelMode(); }
    public Object getTransportationNetworkDataset() { return mDataset; }

    public CoreTask createDefaultParametersAsync() {
        return new CoreTask(() -> new CoreElement(new CoreRouteParameters()));
    }

    /** The plain core has no network to add the collection's features to: the parameters are the defaults. */
    public CoreTask createParametersAsync(Object featureCollection) {
        return createDefaultParametersAsync();
    }

    public CoreTask solveRouteAsync(CoreRouteParameters parameters) {
        return new CoreTask(() -> solve(parameters));
    }

    private CoreElement solve(CoreRouteParameters parameters) {
        List<Point> stops = parameters.getStops();
        if (stops.size() < 2) {
            CoreSolveCondition condition = new CoreSolveCondition(CoreSolveCondition.Type.INSUFFICIENTNUMBEROFSTOPS, null);
            throw new ArcGISRuntimeException(mResources.routeMessage(condition, parameters, new CoreArray(stops)));
        }
        Part part = new Part(stops.get(0).getSpatialReference());
        List<Double> legs = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < stops.size(); i++) {
            part.addPoint(stops.get(i));
            if (i > 0) {
                legs.add(distance(stops.get(i - 1), stops.get(i)));
                total += legs.get(i - 1);
            }
        }
        PartCollection parts = new PartCollection(part.getSpatialReference());
        parts.add(part);
        List<String> directions = parameters.isReturnDirections() ? directions(legs) : Collections.emptyList();
        return new CoreElement(new CoreRouteResult(new Polyline(parts), total, directions));
    }

    /** One text to depart, one per leg and one to arrive, from the directions JSON of the current language. */
    private List<String> directions(List<Double> legs) {
        CoreLocalizedResources localized = mResources.localizedResources();
        String language = localized.currentLanguage();
        JsonObject texts = JsonParser.parseString(mResources.directionsJson(language, CoreDirectionsStyle.DESKTOP)).getAsJsonObject();
        String separator = localized.decimalSeparator();
        List<String> directions = new ArrayList<>();
        directions.add(String.format(texts.get("depart").getAsString(), 1));
        for (int i = 0; i < legs.size(); i++) {
            String length = String.format(Locale.ROOT, "%.1f", legs.get(i)).replace(".", separator);
            directions.add(String.format(texts.get("go").getAsString(), length, i + 2));
        }
        directions.add(String.format(texts.get("arrive").getAsString(), legs.size() + 1));
        return directions;
    }
}
