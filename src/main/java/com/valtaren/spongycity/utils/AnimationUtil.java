/*
 * Builds two short vertical slide animations measured in the view's own height: one moves a view
 * from its place down by its full height, the other brings it back up from there. Each lasts 100
 * ms and does not keep its final position.
 */
package com.valtaren.spongycity.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 获取动画效果的类
 * @ClassName: AnimationUtil
 */
public class AnimationUtil {
    //日志调试的标签
    private static final String TAG = AnimationUtil.class.getSimpleName();

    /**
     * 把视图从当前位置移动到底部
     * @return TranslateAnimation
     */
    public static TranslateAnimation moveToViewBottom() {
        // Y goes from 0 to 1 times the view's height, so a 200 px tall view slides 200 px down
        // while X stays fixed.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,//起始X，RELATIVE_TO_SELF表示相对自身尺寸
                Animation.RELATIVE_TO_SELF, 0f,//结束X
                Animation.RELATIVE_TO_SELF, 0f, //起始Y
                Animation.RELATIVE_TO_SELF, 1f//结束Y
        );
        //设置动画执行的时间
        mHiddenAction.setDuration(100);
        //动画播放完后，视图是否停留在动画结束的状态，false表示恢复
        mHiddenAction.setFillAfter(false);

        // With fillAfter false the view snaps back when the animation ends, so the caller must
        // hide it to keep it out of sight.
        return mHiddenAction;
    }

    /**
     * 把视图从底部移动到原来的位置
     * @return
     */
    public static TranslateAnimation moveToViewLocation() {
        // The reverse of moveToViewBottom: Y starts one view height below and ends at 0.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        //设置动画执行的时间
        mHiddenAction.setDuration(100);
        mHiddenAction.setFillAfter(false);
        return mHiddenAction;
    }
}
