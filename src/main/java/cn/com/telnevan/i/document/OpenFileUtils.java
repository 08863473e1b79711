/*
 * Opens a downloaded file in an external app. It builds a VIEW intent whose URI type depends on
 * the API level and whose MIME type comes from the file extension, and it shows toasts when the
 * file is missing or no app can handle it.
 */
package cn.com.telnevan.i.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import cn.com.telnevan.i.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开已下载的资料
 */
public class OpenFileUtils {

    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showToast("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "cn.com.telnevan.i.fileProvider", file);
            // Grants the receiving app temporary read access to the content URI. Without it, the
            // app would get a permission error when opening the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可以打开该文件的应用");
        }
    }

    /**
     * 按扩展名取MIME类型，未知类型返回通配类型
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
