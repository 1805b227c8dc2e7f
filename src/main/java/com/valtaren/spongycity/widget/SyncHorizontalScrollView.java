/*
 * Copies each of its own scroll positions onto one linked view so that both move together. The
 * link runs one way: only this view's scrolling moves the other.
 */
package com.valtaren.spongycity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 联动的横向滚动：自己滚动时让另一个控件滚到同一位置
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View mView;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mView != null) {
            // Both x and y are passed, so the linked view also takes this view's vertical scroll
            // position.
            mView.scrollTo(l, t);
        }
    }
}
