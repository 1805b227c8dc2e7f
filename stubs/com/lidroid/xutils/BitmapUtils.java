// Stand-in for the xUtils class BitmapUtils: loads a picture (URL or file path) on a background thread and shows it on the main thread (no cache)
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
    }

    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void display(ImageView view, String uri) {
        if (uri == null || uri.isEmpty()) return;
        Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.POOL.execute(() -> {
            Bitmap bm;
            try (InputStream in = uri.startsWith("http") ? new URL(HttpUtils.ascii(uri)).openStream() : new FileInputStream(uri)) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            if (bm != null) main.post(() -> view.setImageBitmap(bm));
        });
    }
}
