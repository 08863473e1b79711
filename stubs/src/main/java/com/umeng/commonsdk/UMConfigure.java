/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served 9.5.6 jar is made for Android's runtime only:
 * its bytecode fails the JVM's verifier ("Expecting a stackmap frame"), so it can't load under Robolectric.
 * Analytics is a service: this plain stand-in keeps the settings it is given and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
