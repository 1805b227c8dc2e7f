// Stand-in for the ArcGIS Runtime SDK class PictureMarkerSymbol: loads its image (URL over HTTP in the background, or a drawable)
package com.esri.arcgisruntime.symbology;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.loadable.LoadableBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class PictureMarkerSymbol extends MarkerSymbol {
    private final String url;
    private volatile BitmapDrawable image;
    private final LoadableBase loadable = new LoadableBase(this, this::load);

    public PictureMarkerSymbol(String url) {
        this.url = url;
    }

    public PictureMarkerSymbol(BitmapDrawable drawable) {
        url = null;
        image = drawable;
    }

    private void load() {
        if (image != null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
            try (InputStream in = c.getInputStream()) {
                android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new ArcGISRuntimeException("Not an image: " + url);
                }
                image = new BitmapDrawable(null, bitmap);
            } finally {
                c.disconnect();
            }
        } catch (ArcGISRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ArcGISRuntimeException("Could not load " + url, e);
        }
    }

    /**
     * Both size setters ignore their values here, while the SDK sets the drawn width and height of
     * the image.
     */
    public void setWidth(float width) {
    }

    public void setHeight(float height) {
    }

    public void loadAsync() {
        loadable.loadAsync();
    }

    public void addDoneLoadingListener(Runnable listener) {
        loadable.addDoneLoadingListener(listener);
    }
}
