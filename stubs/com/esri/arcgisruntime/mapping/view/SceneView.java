// Stand-in for the ArcGIS Runtime SDK class SceneView: shows an ArcGISScene (draws nothing); the camera sets the viewpoint, looking straight down
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISScene;

public class SceneView extends GeoView {
    private Camera camera;

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScene(ArcGISScene scene) {
        scene.loadAsync();
    }

    public void setViewpointCamera(Camera camera) {
        this.camera = camera;
        setCenter(camera.getLocation());
    }

    /** A 90 degree field of view: the view's height covers twice the camera's altitude. */
    @Override
    double resolution() {
        return camera == null ? super.resolution() : 2 * Math.max(camera.getLocation().getZ(), 1) / Math.max(getHeight(), 1);
    }

    public Point screenToBaseSurface(android.graphics.Point screenPoint) {
        return (Point) GeometryEngine.project(toMap(screenPoint.x, screenPoint.y), SpatialReferences.getWgs84());
    }
}
