/*
 * Wraps a modal Dialog built from the loading layout, with a spinning image and a message line.
 * The constructor inflates the layout, starts the image animation, sets the text and creates the
 * dialog; show and dismiss then just forward to it. The same object can be shown and dismissed
 * repeatedly.
 */
package com.valtaren.spongycity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.spongycity.R;

/**
 * Loading加载框类
 */
public class Loading {
    /**
     * Created once per Loading, so show and dismiss always act on the same dialog.
     */
    private final Dialog loadingDialog;

    public Loading(Context mContext, String msg) {
        // 得到自定义的Loading布局文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading,
                null);
        // 加载布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        // loading布局中的ImageView
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
        // loading布局中的TextView
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.loading_animation);
        //将动画添加到ImageView
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // 加载等待文字
        if (msg != null && !msg.equals("")) {
            // A null or empty msg falls through to the default loading text below.
            tipTextView.setText(msg);// 设置加载信息
        } else {
            tipTextView.setText("数据加载中......");
        }
        // 创建自定义样式dialog
        loadingDialog = new Dialog(mContext, R.style.loading_dialog);
        // The back key cannot close it, so code must call dismiss when loading ends.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // Only the inner dialog_view layout becomes the content, set to fill the dialog in both
        // directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
    }

    //显示
    public void show() {
        loadingDialog.show();
    }

    //隐藏
    public void dismiss() {
        loadingDialog.dismiss();
    }

}
