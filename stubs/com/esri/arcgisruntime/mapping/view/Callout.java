// Stand-in for the ArcGIS Runtime SDK class Callout: shows its content view on the GeoView at the location's screen point
package com.esri.arcgisruntime.mapping.view;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

public class Callout {
    private final GeoView geoView;
    private Point location;
    private View content;
    private boolean showing;

    Callout(GeoView geoView) {
        this.geoView = geoView;
    }

    public void setLocation(Point location) {
        this.location = location;
        place();
    }

    public View getContent() {
        return content;
    }

    public void setContent(View content) {
        if (showing && this.content != null) {
            geoView.removeView(this.content);
        }
        this.content = content;
        if (showing) {
            attach();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!showing) {
            showing = true;
            attach();
        }
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            if (content != null) {
                geoView.removeView(content);
            }
        }
    }

    private void attach() {
        if (content == null) {
            return;
        }
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        geoView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        place();
    }

    void place() {
        if (showing && content != null && location != null) {
            PointF p = geoView.toScreen(location);
            // The content's top-left corner is moved to the screen point with no frame or leader,
            // unlike the SDK callout, which draws a leader ending at the location.
            content.setTranslationX(p.x);
            content.setTranslationY(p.y);
        }
    }
}
