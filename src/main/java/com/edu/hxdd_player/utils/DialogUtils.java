/*
 * Stops playback and shows a non-cancelable notice dialog with a confirm button. It stops playback
 * by setting the value "stop" on LiveDataBus's "stop" channel on the UI thread.
 */
package com.edu.hxdd_player.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ThreadUtils;

public class DialogUtils {
    //提示框
    public static void showDialog(Context mContext, String message) {
        try {
            // The stop signal goes out before the null check, so it is sent even when no dialog
            // can be shown.
            ThreadUtils.runOnUiThread(() -> LiveDataBus
                    .get()
                    .with("stop")
                    .setValue("stop"));

            if (mContext == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", (dialog, which) -> {

            });
            builder.setNegativeButton("", (dialog, which) -> {

            });
            // Showing is posted to the UI thread, so callers may invoke this from a background
            // thread.
            ThreadUtils.runOnUiThread(builder::show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
