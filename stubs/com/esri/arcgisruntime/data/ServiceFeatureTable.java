// Stand-in for the ArcGIS Runtime SDK class ServiceFeatureTable: queries <url>/query of an ArcGIS Server layer over HTTP
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.BackgroundFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadableBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceFeatureTable extends LoadableBase {
    public enum QueryFeatureFields {
        LOAD_ALL
    }

    private final String uri;

    public ServiceFeatureTable(String uri) {
        this.uri = uri;
    }

    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters query) {
        return queryFeaturesAsync(query, QueryFeatureFields.LOAD_ALL);
    }

    /** Features come back in Web Mercator (the map's). */
    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters query, QueryFeatureFields fields) {
        final String where = query.getWhereClause();
        final Point point = query.getGeometry() instanceof Point ? (Point) query.getGeometry() : null;
        final Polygon polygon = query.getGeometry() instanceof Polygon ? (Polygon) query.getGeometry() : null;
        final double distance = query.getDistance();
        final SpatialReference outSr = SpatialReferences.getWebMercator();
        return BackgroundFuture.run(() -> {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("where", where == null ? "1=1" : where);
            if (point != null) {
                p.put("geometry", EsriJson.pointJson(point));
                p.put("geometryType", "esriGeometryPoint");
                if (point.getSpatialReference() != null) {
                    p.put("inSR", EsriJson.wkid(point.getSpatialReference()));
                }
                p.put("spatialRel", "esriSpatialRelIntersects");
                p.put("distance", String.valueOf(distance));
                p.put("units", "esriSRUnit_Meter");
            } else if (polygon != null) {
                p.put("geometry", EsriJson.polygonJson(polygon));
                p.put("geometryType", "esriGeometryPolygon");
                p.put("spatialRel", "esriSpatialRelIntersects");
            }
            p.put("outFields", "*");
            p.put("returnGeometry", "true");
            p.put("outSR", EsriJson.wkid(outSr));
            p.put("f", "json");
            JSONObject json = EsriJson.get(uri + "/query", p);
            SpatialReference sr = EsriJson.spatialReference(json.optJSONObject("spatialReference"), outSr);
            JSONArray array = json.optJSONArray("features");
            List<Feature> features = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject f = array.getJSONObject(i);
                features.add(new Feature(EsriJson.attributes(f.optJSONObject("attributes")),
                        EsriJson.geometry(f.optJSONObject("geometry"), sr, outSr)));
            }
            return new FeatureQueryResult(features);
        });
    }
}
