/*
 * A Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.valtaren.spongycity.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler；静态类，不持有外部 Activity 的强引用
 */
public class WeakHandler extends Handler {
    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
