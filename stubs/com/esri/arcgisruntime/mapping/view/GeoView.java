// Stand-in for the ArcGIS Runtime SDK class GeoView: a FrameLayout keeping the viewpoint (Web Mercator centre, scale at 96 dpi, rotation), its graphics overlays and callout (draws nothing)
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.BackgroundFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

public abstract class GeoView extends FrameLayout {
    /** Metres on the ground per pixel at scale 1:1 (96 dpi). */
    static final double METRES_PER_PIXEL = 0.0254 / 96;
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private Callout callout;
    volatile double centerX;
    volatile double centerY;
    volatile double scale = 1e8;
    volatile double rotation;

    GeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public Callout getCallout() {
        if (callout == null) {
            callout = new Callout(this);
        }
        return callout;
    }

    /**
     * Empty here, while the SDK's pause, resume and dispose stop, restart and release the view's
     * rendering.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    /** Map units (metres) per screen pixel. */
    double resolution() {
        return scale * METRES_PER_PIXEL;
    }

    void setCenter(Geometry center) {
        Point p = (Point) GeometryEngine.project(center, SpatialReferences.getWebMercator());
        centerX = p.getX();
        centerY = p.getY();
        viewpointChanged();
    }

    void viewpointChanged() {
        if (callout != null) {
            BackgroundFuture.postToMain(callout::place);
        }
    }

    /** Screen position (pixels) of a location. */
    PointF toScreen(Point location) {
        Point p = (Point) GeometryEngine.project(location, SpatialReferences.getWebMercator());
        double r = resolution(), t = Math.toRadians(rotation);
        double dx = p.getX() - centerX, dy = p.getY() - centerY;
        double sx = dx * Math.cos(t) - dy * Math.sin(t), sy = dx * Math.sin(t) + dy * Math.cos(t);
        return new PointF((float) (getWidth() / 2.0 + sx / r), (float) (getHeight() / 2.0 - sy / r));
    }

    /** Web Mercator location under a screen position. */
    Point toMap(double px, double py) {
        double r = resolution(), t = Math.toRadians(rotation);
        double sx = (px - getWidth() / 2.0) * r, sy = (getHeight() / 2.0 - py) * r;
        return new Point(centerX + sx * Math.cos(t) + sy * Math.sin(t), centerY - sx * Math.sin(t) + sy * Math.cos(t), SpatialReferences.getWebMercator());
    }

    /** Graphics of the overlay within tolerance pixels of the screen point, top-most (last added) first, at most maximumResults. */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(final GraphicsOverlay graphicsOverlay, android.graphics.Point screenPoint,
                                                                                      double tolerance, boolean returnPopupsOnly, final int maximumResults) {
        // The returnPopupsOnly flag is ignored here, while the SDK returns only popups when it is
        // true.
        final List<Graphic> graphics = graphicsOverlay.isVisible() ? new ArrayList<>(graphicsOverlay.getGraphics()) : new ArrayList<>();
        final org.locationtech.jts.geom.Geometry tap = toMap(screenPoint.x, screenPoint.y).toJts();
        final double radius = tolerance * resolution();
        return BackgroundFuture.run(() -> {
            List<Graphic> hits = new ArrayList<>();
            for (int i = graphics.size() - 1; i >= 0 && hits.size() < maximumResults; i--) {
                Graphic g = graphics.get(i);
                if (g.isVisible() && g.getGeometry() != null && !g.getGeometry().isEmpty()
                        && GeometryEngine.project(g.getGeometry(), SpatialReferences.getWebMercator()).toJts().distance(tap) <= radius) {
                    hits.add(g);
                }
            }
            return new IdentifyGraphicsOverlayResult(hits);
        });
    }

    /** A bitmap of the view's size with what the view draws. */
    public ListenableFuture<Bitmap> exportImageAsync() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Only the Android child views, such as callout content, are drawn, since no map or
        // graphics are rendered here; the SDK's export contains the drawn map.
        draw(new Canvas(bitmap));
        return BackgroundFuture.of(bitmap);
    }
}
