// Stand-in for the ArcGIS Server REST API the app uses (port 6080): layer query (where + point/polygon geometry + distance) and identify, over seed features in WGS84
package com.valtaren.spongycity.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers ArcGIS Server–style REST layer query and identify requests with JSON, working from seed
 * features built in the constructor. No other operation is offered. Like ArcGIS Server, it reports
 * errors as a JSON error object sent with HTTP 200.
 */
final class GisServer extends HttpServerBase {
    static final String BASE = "http://gis-server.example:6080/arcgis/rest/services/";
    private static final double R = 20037508.342789244;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final class Layer {
        int id;
        final List<JsonObject> features = new ArrayList<>();
    }

    static final class Service {
        final Map<Integer, Layer> layers = new LinkedHashMap<>();
    }

    private final Map<String, Service> services = new LinkedHashMap<>();
    private final JsonObject aliases;

    GisServer(JsonObject gis, JsonObject areas, JsonObject subjects, JsonObject devices) {
        aliases = gis.getAsJsonObject("aliases");
        for (Map.Entry<String, JsonElement> s : gis.getAsJsonObject("services").entrySet()) {
            JsonObject so = s.getValue().getAsJsonObject();
            Service service = new Service();
            for (JsonElement le : so.getAsJsonArray("layers")) {
                JsonObject lo = le.getAsJsonObject();
                Layer layer = new Layer();
                layer.id = lo.get("id").getAsInt();
                String from = lo.has("from") ? lo.get("from").getAsString() : "";
                if (from.equals("areas")) {
                    for (JsonElement e : areas.getAsJsonArray("areas")) {
                        JsonObject a = e.getAsJsonObject();
                        add(layer, geometry("rings", a.get("ring")), "名称", a.get("pid"), "ss", a.get("name"));
                    }
                } else if (from.equals("subjects") || from.equals("subjectAreas")) {
                    for (JsonElement e : subjects.getAsJsonArray("subjects")) {
                        JsonObject p = e.getAsJsonObject();
                        double x = p.get("x").getAsDouble(), y = p.get("y").getAsDouble();
                        JsonObject g = from.equals("subjects") ? point(x, y) : geometry("rings", square(x, y, 0.003));
                        add(layer, g, "XMBH", p.get("code"), "NAME", p.get("name"), "PQBH", p.get("area"), "类型", p.get("types"));
                    }
                } else if (from.equals("devices")) {
                    for (JsonElement e : devices.getAsJsonArray("devices")) {
                        JsonObject d = e.getAsJsonObject();
                        double x = d.get("x").getAsDouble(), y = d.get("y").getAsDouble();
                        add(layer, point(x, y), "设备id", d.get("shebeiId"), "设备类型", d.get("shebeileixing"), "安装地点", d.get("weizhi"),
                                "监测内容", d.get("jianceneirong"), "X", new JsonPrimitive(x), "Y", new JsonPrimitive(y));
                    }
                } else {
                    for (JsonElement e : lo.getAsJsonArray("features")) {
                        JsonObject f = e.getAsJsonObject();
                        List<Object> kv = new ArrayList<>();
                        for (Map.Entry<String, JsonElement> a : f.getAsJsonObject("attributes").entrySet()) {
                            kv.add(a.getKey());
                            kv.add(a.getValue());
                        }
                        add(layer, f.getAsJsonObject("geometry"), kv.toArray());
                    }
                }
                service.layers.put(layer.id, layer);
            }
            services.put(s.getKey(), service);
        }
    }

    private static void add(Layer layer, JsonObject geometry, Object... kv) {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("FID", layer.features.size() + 1);
        for (int i = 0; i < kv.length; i += 2) attrs.add((String) kv[i], (JsonElement) kv[i + 1]);
        JsonObject f = new JsonObject();
        f.add("attributes", attrs);
        f.add("geometry", geometry);
        layer.features.add(f);
    }

    private static JsonObject point(double x, double y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }

    private static JsonObject geometry(String key, JsonElement value) {
        JsonObject g = new JsonObject();
        g.add(key, value);
        return g;
    }

    private static JsonArray square(double x, double y, double h) {
        JsonArray ring = new JsonArray();
        double[][] c = {{x - h, y - h}, {x - h, y + h}, {x + h, y + h}, {x + h, y - h}, {x - h, y - h}};
        for (double[] p : c) {
            JsonArray pt = new JsonArray();
            pt.add(p[0]);
            pt.add(p[1]);
            ring.add(pt);
        }
        JsonArray rings = new JsonArray();
        rings.add(ring);
        return rings;
    }

    /** The fields of a layer as getLayer.do lists them: name, alias, Esri field type. */
    JsonArray fields(String service, int layerId) {
        JsonArray out = new JsonArray();
        Service s = services.get(service);
        Layer layer = s == null ? null : s.layers.get(layerId);
        if (layer == null || layer.features.isEmpty()) return out;
        for (Map.Entry<String, JsonElement> a : layer.features.get(0).getAsJsonObject("attributes").entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("name", a.getKey());
            f.addProperty("alias", aliases.has(a.getKey()) ? aliases.get(a.getKey()).getAsString() : a.getKey());
            f.addProperty("type", a.getKey().equals("FID") ? "esriFieldTypeOID"
                    : a.getValue().getAsJsonPrimitive().isNumber() ? "esriFieldTypeDouble" : "esriFieldTypeString");
            out.add(f);
        }
        return out;
    }

    @Override
    Response handle(Request req) {
        String prefix = "/arcgis/rest/services";
        if (!req.path.startsWith(prefix)) return error(404, "Not found: " + req.path);
        String rest = req.path.substring(prefix.length());
        int ms = rest.indexOf("/MapServer");
        Service service = ms < 0 ? null : services.get(rest.substring(1, ms));
        if (service == null) return error(404, "Service not found: " + rest);
        String[] tail = rest.substring(ms + "/MapServer".length()).split("/");
        // tail[0] is "" (the text before the first '/')
        if (tail[1].equals("identify")) return json(identify(service, req));
        Layer layer;
        try {
            layer = service.layers.get(Integer.parseInt(tail[1]));
        } catch (NumberFormatException e) {
            layer = null;
        }
        if (layer == null) return error(400, "Invalid or missing input parameters: layer " + tail[1]);
        if (tail[2].equals("query")) return json(query(layer, req));
        return error(400, "Unsupported operation: " + tail[2]);
    }

    private static Response json(JsonObject o) {
        return Response.text(200, "application/json", GSON.toJson(o));
    }

    private static Response error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return json(o);
    }

    // ---- query ----

    private JsonObject query(Layer layer, Request req) {
        // Every matching feature comes back with all its attributes and its geometry. This stub
        // ignores outFields and returnGeometry, which ArcGIS Server honours. Its response also
        // lacks the geometryType and fields members that an ArcGIS Server query response carries.
        String where = req.p("where", "");
        boolean mercatorOut = isMercator(req.p("outSR"));
        Filter filter = Filter.of(req.p("geometry"), req.p("inSR"), req.p("distance"));
        JsonArray features = new JsonArray();
        for (JsonObject f : layer.features) {
            JsonObject attrs = f.getAsJsonObject("attributes");
            if (!Where.matches(where, attrs)) continue;
            if (filter != null && !filter.hits(f.getAsJsonObject("geometry"))) continue;
            JsonObject out = new JsonObject();
            out.add("attributes", attrs);
            out.add("geometry", project(f.getAsJsonObject("geometry"), mercatorOut, false));
            features.add(out);
        }
        JsonObject o = new JsonObject();
        o.add("spatialReference", sr(mercatorOut));
        o.add("features", features);
        return o;
    }

    // ---- identify ----

    private JsonObject identify(Service service, Request req) {
        // Identify searches every layer and ignores the layers parameter, which ArcGIS Server
        // honours. Each result carries only layerId, attributes and geometry, without the
        // layerName, value and displayFieldName that ArcGIS Server puts in identify results.
        String srParam = req.p("sr", "");
        Filter at = Filter.of(req.p("geometry"), srParam, null);
        boolean mercator = at != null && at.mercator || isMercator(srParam);
        double tolMetres = 0;
        String[] ext = req.p("mapExtent", "").split(",");
        String[] disp = req.p("imageDisplay", "").split(",");
        if (at != null && ext.length == 4 && disp.length >= 2) {
            double units = Double.parseDouble(req.p("tolerance", "0")) * (Double.parseDouble(ext[2]) - Double.parseDouble(ext[0])) / Double.parseDouble(disp[0]);
            tolMetres = mercator ? units * Math.cos(Math.toRadians(at.y)) : units * 111320;
        }
        JsonArray results = new JsonArray();
        for (Layer layer : service.layers.values()) {
            if (at == null) continue;
            for (JsonObject f : layer.features) {
                JsonObject g = f.getAsJsonObject("geometry");
                if (at.distanceTo(g) > tolMetres) continue;
                JsonObject attrs = new JsonObject();
                for (Map.Entry<String, JsonElement> e : f.getAsJsonObject("attributes").entrySet()) {
                    attrs.addProperty(e.getKey(), e.getValue().isJsonNull() ? "Null" : e.getValue().getAsString());
                }
                JsonObject r = new JsonObject();
                r.addProperty("layerId", layer.id);
                r.add("attributes", attrs);
                r.add("geometry", project(g, mercator, true));
                results.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }

    // ---- geometry ----

    static boolean isMercator(String wkid) {
        if (wkid == null) return false;
        String w = wkid.trim();
        if (w.startsWith("{")) {
            JsonObject o = JsonParser.parseString(w).getAsJsonObject();
            w = o.has("wkid") ? o.get("wkid").getAsString() : "";
        }
        // Only wkid 102100 counts as Web Mercator here. ArcGIS Server also accepts 3857 for the
        // same projection, and this stub treats that as WGS84.
        return w.equals("102100");
    }

    static JsonObject sr(boolean mercator) {
        JsonObject o = new JsonObject();
        o.addProperty("wkid", mercator ? 102100 : 4326);
        if (mercator) o.addProperty("latestWkid", 3857);
        return o;
    }

    static double[] toMercator(double lon, double lat) {
        return new double[]{lon * R / 180, Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180) * R / 180};
    }

    static double[] toWgs84(double x, double y) {
        return new double[]{x / R * 180, 180 / Math.PI * (2 * Math.atan(Math.exp(y / R * Math.PI)) - Math.PI / 2)};
    }

    /** A copy of a WGS84 Esri JSON geometry, projected to Web Mercator when asked. */
    private static JsonObject project(JsonObject g, boolean mercator, boolean withSr) {
        JsonObject o = new JsonObject();
        if (g.has("x")) {
            double[] p = mercator ? toMercator(g.get("x").getAsDouble(), g.get("y").getAsDouble()) : new double[]{g.get("x").getAsDouble(), g.get("y").getAsDouble()};
            o.addProperty("x", p[0]);
            o.addProperty("y", p[1]);
        } else {
            String key = g.has("rings") ? "rings" : "paths";
            JsonArray parts = new JsonArray();
            for (JsonElement part : g.getAsJsonArray(key)) {
                JsonArray pts = new JsonArray();
                for (JsonElement c : part.getAsJsonArray()) {
                    JsonArray ca = c.getAsJsonArray();
                    double[] p = mercator ? toMercator(ca.get(0).getAsDouble(), ca.get(1).getAsDouble()) : new double[]{ca.get(0).getAsDouble(), ca.get(1).getAsDouble()};
                    JsonArray pa = new JsonArray();
                    pa.add(p[0]);
                    pa.add(p[1]);
                    pts.add(pa);
                }
                parts.add(pts);
            }
            o.add(key, parts);
        }
        if (withSr) o.add("spatialReference", sr(mercator));
        return o;
    }

    private static List<List<double[]>> parts(JsonObject g) {
        List<List<double[]>> out = new ArrayList<>();
        if (g.has("x")) {
            List<double[]> one = new ArrayList<>();
            one.add(new double[]{g.get("x").getAsDouble(), g.get("y").getAsDouble()});
            out.add(one);
            return out;
        }
        for (JsonElement part : g.getAsJsonArray(g.has("rings") ? "rings" : "paths")) {
            List<double[]> pts = new ArrayList<>();
            for (JsonElement c : part.getAsJsonArray()) {
                pts.add(new double[]{c.getAsJsonArray().get(0).getAsDouble(), c.getAsJsonArray().get(1).getAsDouble()});
            }
            out.add(pts);
        }
        return out;
    }

    private static boolean inside(List<List<double[]>> rings, double x, double y) {
        boolean in = false;
        for (List<double[]> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double[] a = ring.get(i), b = ring.get(j);
                if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
            }
        }
        return in;
    }

    /** The spatial filter of a query or identify: a point (with a distance in metres) or a polygon, in WGS84. */
    static final class Filter {
        double x, y, metres;
        boolean mercator;
        List<List<double[]>> area;

        static Filter of(String geometry, String inSR, String distance) {
            if (geometry == null || geometry.isBlank()) return null;
            Filter f = new Filter();
            JsonObject g;
            if (geometry.trim().startsWith("{")) {
                g = JsonParser.parseString(geometry).getAsJsonObject();
            } else {
                String[] xy = geometry.split(",");
                g = point(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
            }
            f.mercator = isMercator(g.has("spatialReference") ? g.get("spatialReference").toString() : inSR);
            if (g.has("x")) {
                double[] p = f.mercator ? toWgs84(g.get("x").getAsDouble(), g.get("y").getAsDouble()) : new double[]{g.get("x").getAsDouble(), g.get("y").getAsDouble()};
                f.x = p[0];
                f.y = p[1];
            } else {
                f.area = parts(g);
                if (f.mercator) {
                    for (List<double[]> part : f.area) {
                        for (int i = 0; i < part.size(); i++) part.set(i, toWgs84(part.get(i)[0], part.get(i)[1]));
                    }
                }
            }
            if (distance != null && !distance.isBlank()) {
                // The distance is always read as metres. ArcGIS Server converts it by the units
                // parameter, which this stub never reads.
                f.metres = Double.parseDouble(distance);
            }
            return f;
        }

        /**
         * A polygon filter hits only when a vertex of one shape lies inside the other. Edges that
         * cross with no vertex inside therefore miss, whereas ArcGIS Server's default intersects
         * relation finds them. The spatialRel parameter is never read.
         */
        boolean hits(JsonObject g) {
            if (area == null) return distanceTo(g) <= metres;
            List<List<double[]>> fp = parts(g);
            for (List<double[]> part : fp) {
                for (double[] c : part) {
                    if (inside(area, c[0], c[1])) return true;
                }
            }
            if (g.has("rings")) {
                for (List<double[]> part : area) {
                    for (double[] c : part) {
                        if (inside(fp, c[0], c[1])) return true;
                    }
                }
            }
            return false;
        }

        /** Metres from this point to the geometry (0 inside a polygon). */
        double distanceTo(JsonObject g) {
            List<List<double[]>> ps = parts(g);
            if (g.has("rings") && inside(ps, x, y)) return 0;
            double kx = 111320 * Math.cos(Math.toRadians(y)), ky = 110540, best = Double.MAX_VALUE;
            for (List<double[]> part : ps) {
                for (int i = 0; i < part.size(); i++) {
                    double[] a = part.get(i), b = part.get(Math.min(i + 1, part.size() - 1));
                    double ax = (a[0] - x) * kx, ay = (a[1] - y) * ky, bx = (b[0] - x) * kx, by = (b[1] - y) * ky;
                    double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
                    double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
                    best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
                }
            }
            return best;
        }
    }

    /** SQL where clauses of the forms the app builds: 1=1 and field LIKE '%v%', joined by or. */
    static final class Where {
        private static final Pattern COND = Pattern.compile("(?is)^\\s*(.+?)\\s*(like|=)\\s*(.+?)\\s*$");

        static boolean matches(String where, JsonObject attrs) {
            String w = where.trim();
            if (w.isEmpty()) return true;
            // Only = and LIKE, joined by or, are understood. A clause using and, <, >, IN or
            // parentheses fails the pattern or yields a null operand, so it matches no feature
            // here, whereas ArcGIS Server evaluates it.
            List<String> ors = split(w, "or");
            if (ors.size() > 1) {
                for (String s : ors) {
                    if (matches(s, attrs)) return true;
                }
                return false;
            }
            Matcher m = COND.matcher(w);
            if (!m.matches()) return false;
            Object left = value(m.group(1), attrs), right = value(m.group(3), attrs);
            if (left == null || right == null) return false;
            String op = m.group(2).toLowerCase(Locale.ROOT);
            if (op.equals("like")) {
                StringBuilder re = new StringBuilder("(?s)");
                for (char c : right.toString().toCharArray()) {
                    re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
                return left.toString().matches(re.toString());
            }
            return left.equals(right);
        }

        /** A quoted string, a field's value (numbers as Double) or a number literal. */
        private static Object value(String token, JsonObject attrs) {
            String t = token.trim();
            if (t.length() >= 2 && t.startsWith("'") && t.endsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
            if (attrs.has(t)) {
                JsonElement v = attrs.get(t);
                if (v.isJsonNull()) return null;
                return v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsDouble() : v.getAsString();
            }
            try {
                return Double.parseDouble(t);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** Splits on a keyword (or) outside quotes. */
        private static List<String> split(String s, String word) {
            List<String> out = new ArrayList<>();
            int last = 0;
            boolean quoted = false;
            String lower = s.toLowerCase(Locale.ROOT);
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\'') quoted = !quoted;
                else if (!quoted && Character.isWhitespace(c) && lower.startsWith(word, i + 1)
                        && i + 1 + word.length() < s.length() && Character.isWhitespace(s.charAt(i + 1 + word.length()))) {
                    out.add(s.substring(last, i));
                    last = i + 1 + word.length();
                    i = last;
                }
            }
            out.add(s.substring(last));
            return out;
        }
    }
}
