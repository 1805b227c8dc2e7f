// Stand-in for the ArcGIS Runtime SDK class DefaultSceneViewOnTouchListener: detects a confirmed single tap with Android's GestureDetector
package com.esri.arcgisruntime.mapping.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DefaultSceneViewOnTouchListener implements View.OnTouchListener {
    protected final SceneView mSceneView;
    private final GestureDetector gestureDetector;

    public DefaultSceneViewOnTouchListener(SceneView sceneView) {
        mSceneView = sceneView;
        gestureDetector = new GestureDetector(sceneView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultSceneViewOnTouchListener.this.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only confirmed single taps are detected here; unlike the SDK listener, gestures never
        // move the scene's camera.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
