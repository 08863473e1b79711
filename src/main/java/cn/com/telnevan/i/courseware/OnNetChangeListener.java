package cn.com.telnevan.i.courseware;

/**
 * 网络状态变化回调（由NetWorkReceiver通知）
 */
public interface OnNetChangeListener {

    /**
     * 已连接WIFI
     */
    void onWifiConnected();

    /**
     * 已连接移动网络（3G/4G）
     */
    void on3GConnected();

    /**
     * 当前不是WIFI（已切换到移动网络）
     */
    void onWifiNotConnected();

    /**
     * 没有网络
     */
    void onNotConnected();
}
