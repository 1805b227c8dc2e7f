// Stand-in helper for the ArcGIS Runtime SDK: HTTP GET of ArcGIS Server REST resources and reading their Esri JSON
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EsriJson {
    private EsriJson() {
    }

    /** GET url?params (the URL sent ASCII-encoded) and parse the JSON answer; an "error" answer throws. */
    public static JSONObject get(String url, Map<String, String> params) throws Exception {
        StringBuilder q = new StringBuilder(new URI(url).toASCIIString());
        char sep = q.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            q.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
        try {
            int code = c.getResponseCode();
            if (code != 200) {
                throw new ArcGISRuntimeException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (json.has("error")) {
                throw new ArcGISRuntimeException(json.getJSONObject("error").optString("message", "error"));
            }
            return json;
        } finally {
            c.disconnect();
        }
    }

    /** Esri JSON spatial reference, or the fallback when absent. */
    public static SpatialReference spatialReference(JSONObject sr, SpatialReference fallback) {
        if (sr == null) {
            return fallback;
        }
        int wkid = sr.optInt("latestWkid", sr.optInt("wkid", 0));
        return wkid == 0 ? fallback : SpatialReference.create(wkid);
    }

    public static Map<String, Object> attributes(JSONObject attributes) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (attributes != null) {
            for (java.util.Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = attributes.opt(key);
                map.put(key, v == JSONObject.NULL ? null : v);
            }
        }
        return map;
    }

    /** Point (x, y), polyline (paths) or polygon (rings) from Esri JSON, then projected to outSr. */
    public static Geometry geometry(JSONObject g, SpatialReference sr, SpatialReference outSr) {
        if (g == null) {
            return null;
        }
        sr = spatialReference(g.optJSONObject("spatialReference"), sr);
        Geometry geometry;
        if (g.has("x")) {
            geometry = new Point(g.optDouble("x"), g.optDouble("y"), sr);
        } else {
            boolean rings = g.has("rings");
            JSONArray arrays = g.optJSONArray(rings ? "rings" : "paths");
            PartCollection parts = new PartCollection(sr);
            for (int i = 0; arrays != null && i < arrays.length(); i++) {
                JSONArray coords = arrays.optJSONArray(i);
                Part part = new Part(sr);
                for (int j = 0; j < coords.length(); j++) {
                    JSONArray xy = coords.optJSONArray(j);
                    part.addPoint(new Point(xy.optDouble(0), xy.optDouble(1), sr));
                }
                parts.add(part);
            }
            geometry = rings ? new Polygon(parts) : new Polyline(parts);
        }
        return outSr == null ? geometry : GeometryEngine.project(geometry, outSr);
    }

    /** The WKID as ArcGIS Server names it (102100 for Web Mercator). */
    public static String wkid(SpatialReference sr) {
        return sr.getWkid() == 3857 ? "102100" : String.valueOf(sr.getWkid());
    }

    /** {"rings":[[[x,y],..],..],"spatialReference":{"wkid":..}} for a polygon. */
    public static String polygonJson(Polygon polygon) {
        try {
            JSONArray rings = new JSONArray();
            for (Part part : polygon.getParts()) {
                JSONArray ring = new JSONArray();
                for (Point p : part.getPoints()) {
                    ring.put(new JSONArray().put(p.getX()).put(p.getY()));
                }
                rings.put(ring);
            }
            JSONObject o = new JSONObject().put("rings", rings);
            SpatialReference sr = polygon.getSpatialReference();
            return (sr == null ? o : o.put("spatialReference", new JSONObject().put("wkid", Integer.parseInt(wkid(sr))))).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"x":..,"y":..,"spatialReference":{"wkid":..}} for a point. */
    public static String pointJson(Point p) {
        JSONObject o = new JSONObject();
        try {
            o.put("x", p.getX());
            o.put("y", p.getY());
            if (p.getSpatialReference() != null) {
                JSONObject sr = new JSONObject().put("wkid", Integer.parseInt(wkid(p.getSpatialReference())));
                o.put("spatialReference", p.getSpatialReference().getWkid() == 3857 ? sr.put("latestWkid", 3857) : sr);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
