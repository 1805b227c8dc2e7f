/*
 * Lets the user sketch a point, a polyline or a polygon by tapping the map. The constructor adds
 * its own graphics overlay to the MapView and replaces the view's touch listener. Single taps
 * reach addVertex only while a mode other than NONE is set. A point is drawn at once and resets
 * the mode to NONE. A line or polygon grows by one vertex per tap and is rebuilt each time from
 * the shared vertex list. The event listener is told when clear, undo and redo become available
 * and when a sketch ends.
 */
package com.valtaren.spongycity.listener;

import android.graphics.Color;
import android.view.MotionEvent;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 在MapView上绘制点、线、面：接管地图的触摸监听，单击添加顶点，图形画在自己的GraphicsOverlay上
 */
public class SketchGraphicsOverlay {

    public enum DrawingMode {
        POINT, POLYLINE, POLYGON, NONE
    }

    private final MapView mMapView;
    private final SketchGraphicsOverlayEventListener mListener;
    private final GraphicsOverlay mGraphicsOverlay = new GraphicsOverlay();
    private final SimpleMarkerSymbol mPointSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 10);
    private final SimpleLineSymbol mLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.RED, 3);
    /**
     * The fill is red with alpha 0x40, so the map shows through polygons, and the outline uses the
     * line symbol.
     */
    private final SimpleFillSymbol mFillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x40FF0000, mLineSymbol);
    private DrawingMode mDrawingMode = DrawingMode.NONE;
    // 当前线/面的顶点和图形
    private final List<Point> mVertices = new ArrayList<Point>();
    /**
     * Null until the first vertex of a line or polygon. After that it is reused, so each tap
     * updates one graphic instead of adding another.
     */
    private Graphic mSketchGraphic;

    public SketchGraphicsOverlay(MapView mapView, SketchGraphicsOverlayEventListener listener) {
        mMapView = mapView;
        mListener = listener;
        mapView.getGraphicsOverlays().add(mGraphicsOverlay);
        // Replacing the touch listener means taps reach the map's default handling only through
        // the super call, when no mode is set.
        mapView.setOnTouchListener(new DrawingMapViewOnTouchListener(mapView));
    }

    public void setDrawingMode(DrawingMode drawingMode) {
        // Ending the current sketch first keeps the vertices of one shape from being joined to the
        // next shape.
        finishSketch();
        mDrawingMode = drawingMode;
    }

    /**
     * Dropping the graphic reference along with the vertices makes the next tap start a fresh
     * sketch graphic.
     */
    public void clear() {
        mGraphicsOverlay.getGraphics().clear();
        mVertices.clear();
        mSketchGraphic = null;
        mListener.onClearStateChanged(false);
        mListener.onUndoStateChanged(false);
    }

    private void finishSketch() {
        // Only a sketch that has vertices is finished, so switching modes with nothing drawn sends
        // no onDrawingFinished.
        if (!mVertices.isEmpty()) {
            // The drawn graphics stay on the overlay; only the vertex list and the graphic
            // reference are reset.
            mVertices.clear();
            mSketchGraphic = null;
            mListener.onDrawingFinished();
        }
    }

    private void addVertex(Point point) {
        if (mDrawingMode == DrawingMode.POINT) {
            mGraphicsOverlay.getGraphics().add(new Graphic(point, mPointSymbol));
            // 一个点画完即结束，回到NONE
            mDrawingMode = DrawingMode.NONE;
            mListener.onDrawingFinished();
        } else {
            mVertices.add(point);
            mGraphicsOverlay.getGraphics().add(new Graphic(point, mPointSymbol));
            // The part is rebuilt from every vertex on each tap, in the tapped point's spatial
            // reference; the third tap, for example, gives a three-point part.
            Part part = new Part(point.getSpatialReference());
            for (Point p : mVertices) {
                part.addPoint(p);
            }
            PartCollection parts = new PartCollection(point.getSpatialReference());
            parts.add(part);
            // This branch is reached only in POLYLINE or POLYGON mode, so any mode other than
            // POLYLINE here builds a polygon.
            Geometry geometry = mDrawingMode == DrawingMode.POLYLINE ? new Polyline(parts) : new Polygon(parts);
            if (mSketchGraphic == null) {
                mSketchGraphic = new Graphic(geometry, mDrawingMode == DrawingMode.POLYLINE ? mLineSymbol : mFillSymbol);
                mGraphicsOverlay.getGraphics().add(mSketchGraphic);
            } else {
                mSketchGraphic.setGeometry(geometry);
            }
        }
        mListener.onClearStateChanged(true);
        mListener.onUndoStateChanged(true);
        // Every new vertex turns redo off.
        mListener.onRedoStateChanged(false);
    }

    private class DrawingMapViewOnTouchListener extends DefaultMapViewOnTouchListener {

        DrawingMapViewOnTouchListener(MapView mapView) {
            super(mapView.getContext(), mapView);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mDrawingMode == DrawingMode.NONE) {
                return super.onSingleTapConfirmed(e);
            }
            // Screen pixel coordinates are rounded to whole pixels and converted to a map location
            // before the vertex is added.
            addVertex(mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()))));
            return true;
        }
    }
}
