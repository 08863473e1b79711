/*
 * Turns connectivity broadcasts into listener calls in three cases: no connected active network,
 * Wi-Fi, or any other connected type. initReceiver registers this receiver dynamically and stores
 * the listener. unRegisterReceiver undoes both, and a second call does no harm because of the
 * registration flag.
 */
package cn.com.telnevan.i.courseware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化，通知OnNetChangeListener
 */
public class NetWorkReceiver extends BroadcastReceiver {

    private OnNetChangeListener mListener;
    /**
     * Keeps a second unRegisterReceiver from calling unregisterReceiver again.
     */
    private boolean mRegistered;

    /**
     * 注册广播（CONNECTIVITY_ACTION）
     */
    public void initReceiver(Context context, OnNetChangeListener listener) {
        // Set before registering, so the first broadcast already finds a listener.
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so Android may deliver the current state to
        // onReceive soon after this call.
        context.registerReceiver(this, filter);
        mRegistered = true;
    }

    /**
     * 注销广播
     */
    public void unRegisterReceiver(Context context) {
        if (mRegistered) {
            mRegistered = false;
            try {
                // The IllegalArgumentException Android raises for a receiver that is not
                // registered is swallowed, so teardown still clears the listener.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Cleared even when nothing was registered, so onReceive ignores any later broadcast.
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mListener.onNotConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            mListener.onWifiConnected();
        } else {
            // Any connected network that is not TYPE_WIFI gets both calls, with onWifiNotConnected
            // first and then on3GConnected.
            mListener.onWifiNotConnected();
            mListener.on3GConnected();
        }
    }
}
