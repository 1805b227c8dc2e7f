/*
 * Passes a click on to onMultiClick only when at least 1000 ms have passed since the last accepted
 * click.
 */
package com.valtaren.spongycity.utils;

import android.view.View;

/**
 * 防止重复点击：同一个控件在间隔时间内的第二次点击被忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Kept per listener instance; starting at 0 lets the first click through.
     */
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
