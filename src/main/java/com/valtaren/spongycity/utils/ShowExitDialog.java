/*
 * Constructing the object shows a non-cancelable dialog straight away. Its only button clears the
 * saved login flag, userId and sessionId, then opens LoginActivity.
 */
package com.valtaren.spongycity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valtaren.spongycity.activity.LoginActivity;

/**
 * 服务器返回 303（未登录或登录失效）时弹出，确定后清除登录状态并重新登录
 */
public class ShowExitDialog {

    public ShowExitDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesUtils sp = new PreferencesUtils(context);
                        sp.putBoolean("login", false);
                        // Empty strings are stored instead of removing the keys, so later reads
                        // get "" rather than the caller's default.
                        sp.putString("userId", "");
                        sp.putString("sessionId", "");
                        dialog.dismiss();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        // Only an Activity context can be finished; otherwise the current screen
                        // is left as it is.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
