/*
 * Reads the active network from ConnectivityManager through the application instance. It reports
 * whether that network is connected and whether it is Wi-Fi. A missing service or no active
 * network counts as not connected.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.telnevan.i.base.BaseApplication;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有网络连接
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前是否为WIFI连接
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Mobile, ethernet and other transports give false, as does a Wi-Fi network that is not
        // yet connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
