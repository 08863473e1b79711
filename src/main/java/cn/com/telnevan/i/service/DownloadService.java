/*
 * Started service that downloads an installer package from the "url" extra into a fixed file and
 * then opens the system installer for it. onStartCommand uses the app's external downloads folder,
 * or the internal cache folder when getExternalFilesDir returns null. It hands the download to a
 * BaseModel created in onCreate, and the callback stops this start request after success or
 * failure. onDestroy releases the model.
 */
package cn.com.telnevan.i.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.utils.ToastUtils;

import java.io.File;

import okhttp3.Response;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 * extras: "url" 安装包地址
 */
public class DownloadService extends Service {

    /**
     * A fixed name, so each download overwrites the previous package.
     */
    private static final String APK_NAME = "update.apk";

    private BaseModel mModel;

    @Override
    public void onCreate() {
        super.onCreate();
        mModel = new BaseModel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // stopSelf(startId) stops the service only if no later start is pending, so an empty
            // request does not end a download that another start began.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        File apk = new File(dir, APK_NAME);
        ToastUtils.showToast("正在下载新版本...");
        mModel.onDownLoadFile(url, apk.getAbsolutePath(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String filePath, Object... extras) {
                install(new File(filePath));
                stopSelf(startId);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                ToastUtils.showToast("下载失败，请稍后重试");
                stopSelf(startId);
            }
        });
        // NOT_STICKY: if the process is killed, the system does not restart the service to resume
        // the download.
        return START_NOT_STICKY;
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk) {
        // The authority must match the manifest's FileProvider. The content Uri and the read grant
        // below let the installer open a file in app-private storage.
        Uri uri = FileProvider.getUriForFile(this, "cn.com.telnevan.i.fileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required because a Service has no task of its own to start the installer activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
