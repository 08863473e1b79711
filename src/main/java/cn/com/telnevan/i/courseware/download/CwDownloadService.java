/*
 * An unbound Android service that keeps course downloads running as a foreground service and
 * pauses them when connectivity drops. getDownloadManager is the entry point: it starts the
 * service if it is not running and returns the CwDownloadManager singleton, caching it in a static
 * field. onCreate registers a NetWorkReceiver that reports network changes back to this service.
 * onDestroy pauses all tasks, unregisters the receiver and removes the notification and its
 * channel.
 */
package cn.com.telnevan.i.courseware.download;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.courseware.NetWorkReceiver;
import cn.com.telnevan.i.courseware.OnNetChangeListener;

import com.lzy.okgo.OkGo;

import java.util.List;

public class CwDownloadService extends Service implements OnNetChangeListener {

    private final static String TAG = "CwDownloadService";
    /**
     * Set by getDownloadManager and cleared in onDestroy. The network callbacks act only while it
     * is set.
     */
    private static CwDownloadManager DOWNLOAD_MANAGER = null;
    private NetWorkReceiver netWorkReceiver;
    /**
     * The channel id and notification id are shared by createNotificationChannel and onDestroy.
     */
    private static String CHANNEL_ID = "my_channel_01";
    private static int notifyID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        netWorkReceiver = new NetWorkReceiver();
        netWorkReceiver.initReceiver(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // SDK above N_MR1 means API 26 or later. This matches the startForegroundService branch in
        // getDownloadManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // a service started via startForegroundService must call startForeground
            createNotificationChannel();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (DOWNLOAD_MANAGER != null) {
            // Only this field is cleared. CwDownloadManager keeps its own singleton, so a later
            // getDownloadManager returns the same manager and task map.
            DOWNLOAD_MANAGER.pauseAllTask();
            DOWNLOAD_MANAGER = null;
        }
        if (netWorkReceiver != null) {
            netWorkReceiver.unRegisterReceiver(this);
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(notifyID);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            manager.deleteNotificationChannel(CHANNEL_ID);
        }
        super.onDestroy();
    }

    /**
     * Regaining a connection does not resume anything. Waiting tasks start only when
     * updateDownloadTask runs.
     */
    @Override
    public void onWifiConnected() {

    }

    @Override
    public void on3GConnected() {

    }

    @Override
    public void onWifiNotConnected() {
        // Pauses every task. It does not check CwUtils.canUse3G.
        if (DOWNLOAD_MANAGER != null) {
            DOWNLOAD_MANAGER.pauseAllTask();
        }
    }

    @Override
    public void onNotConnected() {
        if (DOWNLOAD_MANAGER != null) {
            DOWNLOAD_MANAGER.pauseAllTask();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, not bind to it.
        return null;
    }

    public static CwDownloadManager getDownloadManager() {
        // Uses OkGo's stored context, so OkGo must already be initialised. The manager is returned
        // even if the service start is still pending.
        Context context = OkGo.getContext();
        if (!isServiceRunning(context)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context.startForegroundService(new Intent(context, CwDownloadService.class));
            } else {
                context.startService(new Intent(context, CwDownloadService.class));

            }
        }
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = CwDownloadManager.getInstance();
        }
        return DOWNLOAD_MANAGER;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. On API 26 and later the platform lists
        // only the caller's own services, which is enough for this check.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(CwDownloadService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private void setUpNotification() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before startForeground on API 26 and later, because the
        // notification refers to it by CHANNEL_ID.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "课件下载服务", NotificationManager.IMPORTANCE_HIGH);
        // 向notification manager 提交channel
        manager.createNotificationChannel(notificationChannel);
        Notification notification = new Notification.Builder(this)
                .setContentText("课件下载服务")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId(CHANNEL_ID)
                .build();
        // 开启前台服务
        startForeground(notifyID, notification);
    }
}
