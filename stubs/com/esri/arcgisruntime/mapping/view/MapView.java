// Stand-in for the ArcGIS Runtime SDK class MapView: shows an ArcGISMap (draws nothing); viewpoint, identify and screen/map conversion
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.esri.arcgisruntime.concurrent.BackgroundFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.EsriJson;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISMapImageLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.Viewpoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends GeoView {
    /** Features are drawn with symbols about 10 px across: identify on a layer reaches this far beyond the tolerance. */
    private static final double SYMBOL_HALF_SIZE_PX = 5;
    private final List<MapRotationChangedListener> rotationListeners = new ArrayList<>();
    private ArcGISMap map;
    private LocationDisplay locationDisplay;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
        if (map != null) {
            map.loadAsync();
            if (map.getInitialViewpoint() != null) {
                setViewpoint(map.getInitialViewpoint());
            }
        }
    }

    public LocationDisplay getLocationDisplay() {
        if (locationDisplay == null) {
            locationDisplay = new LocationDisplay(getContext());
        }
        return locationDisplay;
    }

    public double getMapScale() {
        return scale;
    }

    /**
     * The type argument is ignored: a Web Mercator centre with the current scale and rotation
     * always comes back, while the SDK returns a bounding geometry for BOUNDING_GEOMETRY.
     */
    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        return new Viewpoint(new Point(centerX, centerY, SpatialReferences.getWebMercator()), scale, rotation);
    }

    public void setViewpoint(Viewpoint viewpoint) {
        if (!Double.isNaN(viewpoint.getTargetScale())) {
            scale = viewpoint.getTargetScale();
        }
        // Only the centre of the target's extent is used; a geometry target is not fitted to the
        // view as the SDK does.
        setCenter(viewpoint.getTargetGeometry().getExtent().getCenter());
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        // Completes at once with true and no animation, unlike the SDK, which animates and may
        // complete with false when interrupted.
        setCenter(center);
        return BackgroundFuture.of(true);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        this.scale = scale;
        return setViewpointCenterAsync(center);
    }

    public ListenableFuture<Boolean> setViewpointScaleAsync(double scale) {
        this.scale = scale;
        viewpointChanged();
        return BackgroundFuture.of(true);
    }

    /** Centres on the geometry's extent and scales it to fit the view less padding pixels on each side. */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        Envelope e = GeometryEngine.project(geometry, SpatialReferences.getWebMercator()).getExtent();
        double w = getWidth() - 2 * padding, h = getHeight() - 2 * padding;
        if (w > 0 && h > 0 && (e.getWidth() > 0 || e.getHeight() > 0)) {
            scale = Math.max(e.getWidth() / w, e.getHeight() / h) / METRES_PER_PIXEL;
        }
        setCenter(e.getCenter());
        return BackgroundFuture.of(true);
    }

    public ListenableFuture<Boolean> setViewpointRotationAsync(double angle) {
        if (angle != rotation) {
            rotation = angle;
            viewpointChanged();
            final MapRotationChangedEvent event = new MapRotationChangedEvent(this);
            for (final MapRotationChangedListener l : new ArrayList<>(rotationListeners)) {
                BackgroundFuture.postToMain(() -> l.mapRotationChanged(event));
            }
        }
        return BackgroundFuture.of(true);
    }

    public void addMapRotationChangedListener(MapRotationChangedListener listener) {
        rotationListeners.add(listener);
    }

    public Point screenToLocation(android.graphics.Point screenPoint) {
        return toMap(screenPoint.x, screenPoint.y);
    }

    public android.graphics.Point locationToScreen(Point mapPoint) {
        PointF p = toScreen(mapPoint);
        return new android.graphics.Point(Math.round(p.x), Math.round(p.y));
    }

    public ListenableFuture<IdentifyLayerResult> identifyLayerAsync(final Layer layer, android.graphics.Point screenPoint, double tolerance,
                                                                   boolean returnPopupsOnly, final int maximumResults) {
        final Request r = new Request(screenPoint, tolerance);
        return BackgroundFuture.run(() -> r.identify(layer, maximumResults));
    }

    /** Per visible operational layer, top-most first; only layers with something at the tap. */
    public ListenableFuture<List<IdentifyLayerResult>> identifyLayersAsync(android.graphics.Point screenPoint, double tolerance,
                                                                          boolean returnPopupsOnly, final int maximumResults) {
        final Request r = new Request(screenPoint, tolerance);
        final List<Layer> layers = new ArrayList<>();
        if (map != null) {
            for (Layer layer : map.getOperationalLayers()) {
                if (layer.isVisible()) {
                    layers.add(0, layer);
                }
            }
        }
        return BackgroundFuture.run(() -> {
            List<IdentifyLayerResult> results = new ArrayList<>();
            for (Layer layer : layers) {
                IdentifyLayerResult result = r.identify(layer, maximumResults);
                if (!result.getElements().isEmpty() || !result.getSublayerResults().isEmpty()) {
                    results.add(result);
                }
            }
            return results;
        });
    }

    /** What an identify needs of the view, taken on the calling thread. */
    private final class Request {
        final Point tap;
        final double tolerance;
        final double resolution;
        final Envelope extent;
        final int width;
        final int height;

        Request(android.graphics.Point screenPoint, double tolerance) {
            tap = toMap(screenPoint.x, screenPoint.y);
            this.tolerance = tolerance;
            resolution = resolution();
            width = getWidth();
            height = getHeight();
            Point a = toMap(0, height), b = toMap(width, 0);
            extent = new Envelope(a.getX(), a.getY(), b.getX(), b.getY(), SpatialReferences.getWebMercator());
        }

        IdentifyLayerResult identify(Layer layer, int max) throws Exception {
            List<GeoElement> elements = new ArrayList<>();
            IdentifyLayerResult result = new IdentifyLayerResult(elements);
            if (layer instanceof FeatureLayer) {
                QueryParameters query = new QueryParameters();
                query.setGeometry(tap);
                // The SDK tests against drawn symbols; here the query reaches the tolerance plus 5
                // px, e.g. a tolerance of 10 at scale 1e8 spans 15 × 26458 ≈ 396875 m.
                query.setDistance((tolerance + SYMBOL_HALF_SIZE_PX) * resolution);
                for (Feature f : ((FeatureLayer) layer).getFeatureTable().queryFeaturesAsync(query).get()) {
                    if (elements.size() < max) {
                        elements.add(f);
                    }
                }
            } else if (layer instanceof ArcGISMapImageLayer) {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("geometry", tap.getX() + "," + tap.getY());
                p.put("geometryType", "esriGeometryPoint");
                p.put("sr", "102100");
                p.put("layers", "all");
                p.put("tolerance", String.valueOf(Math.round(tolerance)));
                p.put("mapExtent", extent.getXMin() + "," + extent.getYMin() + "," + extent.getXMax() + "," + extent.getYMax());
                p.put("imageDisplay", width + "," + height + ",96");
                p.put("returnGeometry", "true");
                p.put("f", "json");
                JSONArray hits = EsriJson.get(((ArcGISMapImageLayer) layer).getUri() + "/identify", p).optJSONArray("results");
                Map<Integer, IdentifyLayerResult> sublayers = new LinkedHashMap<>();
                for (int i = 0; hits != null && i < hits.length(); i++) {
                    JSONObject hit = hits.getJSONObject(i);
                    IdentifyLayerResult sub = sublayers.get(hit.optInt("layerId"));
                    if (sub == null) {
                        sub = new IdentifyLayerResult(new ArrayList<>());
                        sublayers.put(hit.optInt("layerId"), sub);
                        result.getSublayerResults().add(sub);
                    }
                    if (sub.getElements().size() < max) {
                        sub.getElements().add(new Feature(EsriJson.attributes(hit.optJSONObject("attributes")),
                                EsriJson.geometry(hit.optJSONObject("geometry"), SpatialReferences.getWebMercator(), SpatialReferences.getWebMercator())));
                    }
                }
            }
            return result;
        }
    }
}
