/*
 * Stand-in for Umeng analytics' MobclickAgent (see com.umeng.commonsdk.UMConfigure for why the served SDK can't
 * load here). Analytics is a service: this plain stand-in sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
