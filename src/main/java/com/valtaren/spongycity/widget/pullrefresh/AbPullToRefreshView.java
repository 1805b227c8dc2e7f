/*
 * The layout is fixed to vertical orientation in the constructor. setPullRefreshEnable keeps no
 * state, and neither value changes anything.
 */
package com.valtaren.spongycity.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器；本应用只把下拉刷新关掉，作为普通的竖直LinearLayout使用
 */
public class AbPullToRefreshView extends LinearLayout {

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPullRefreshEnable(boolean enable) {
    }
}
