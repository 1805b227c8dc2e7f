// Stand-in for the Umeng share SDK class UMWeb: a web link to share (holds nothing)
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }
}
