// Stand-in for the Umeng share SDK class UMImage: an image to share (kept as given, never loaded)
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
