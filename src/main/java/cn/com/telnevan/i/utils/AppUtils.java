/*
 * Static helpers used across the app. They cover package version and label lookups through the
 * application instance, date and duration formatting, and phone-number and attachment-type checks.
 * They also build a timestamped output file for captured media, resolve a Uri to a path, open a
 * video in an external player, show a full-screen image dialog and push cookie strings into the
 * WebView cookie store. No state is shared between them except two constants.
 */
package cn.com.telnevan.i.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.com.telnevan.i.base.BaseApplication;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 应用相关工具
 */
public class AppUtils {

    /**
     * 与 AndroidManifest 中声明的 FileProvider 一致
     */
    private static final String FILE_PROVIDER_AUTHORITY = "cn.com.telnevan.i.fileProvider";

    /**
     * Exactly eleven digits: 1, then a digit from 3 to 9, then nine more. 13812345678 matches;
     * 12812345678 and 1381234567 do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package lookup fails, and "" for the name below.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppName() {
        Context context = BaseApplication.getInstance();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 毫秒时间戳 -> "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(long time) {
        // Uses the device's default time zone, unlike the two-argument overload. A new formatter
        // is built per call because SimpleDateFormat is not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 按格式格式化毫秒数，如 ("mm:ss", 65000) -> "01:05"；按时长格式化，不随时区偏移
     */
    public static String formatTime(String format, long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        // UTC stops the offset from leaking into durations: with "HH:mm:ss" in a UTC+8 zone, 65000
        // would print 08:01:05 instead of 00:01:05. HH wraps at 24 hours, so 90000000 ms (25 h)
        // prints 01:00:00.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(time));
    }

    /**
     * 是否为合法的手机号（11位，1开头）
     */
    public static boolean isPhoneLegal(String phone) {
        // matches() requires the whole string to fit, so surrounding spaces or a +86 prefix fail.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 按扩展名判断附件类型：1图片 2其他文件 3音频 4视频
     *
     * @param fileName 扩展名或文件名/路径
     */
    public static int isPicOrfile(String fileName) {
        if (fileName == null) {
            return 2;
        }
        // A string without a dot is taken as a bare extension and lowercased, so "PNG" returns 1.
        // Strings with a dot go through FileUtils.getFilenameExtension.
        String extension = fileName.contains(".") ? FileUtils.getFilenameExtension(fileName) : fileName.toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return 1;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
                return 3;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "flv":
            case "mkv":
            case "wmv":
                return 4;
            default:
                // Unknown extensions, like null input above, count as ordinary files.
                return 2;
        }
    }

    /**
     * 问答附件视频（拍摄）保存的文件
     *
     * @param type MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO 或 MEDIA_TYPE_IMAGE
     */
    public static File getOutputMediaFileByQa(int type) {
        String dir = SDCardUtils.SDPath(BaseApplication.getInstance(), "qa");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // Both types share the qa folder. Any type other than MEDIA_TYPE_IMAGE, not only video,
        // gets a VID_ name with .mp4.
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            return new File(dir, "IMG_" + timeStamp + ".jpg");
        }
        return new File(dir, "VID_" + timeStamp + ".mp4");
    }

    /**
     * 相册返回的视频Uri -> 文件路径
     */
    public static String getVideoRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        // A file: Uri already holds the path, so no content query is needed.
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getInstance().getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column makes getColumnIndexOrThrow throw; the exception is caught
                // below and the method returns null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 用系统播放器打开视频（本地路径或网络地址）
     */
    public static void openMp4(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Web addresses are used as they are. Local paths use a content Uri from Android 7 (N)
        // onward, where file Uris shared with other apps are rejected; older versions use a plain
        // file Uri.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            uri = Uri.parse(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "video/*");
        // A context that is not an Activity, such as the application, has no task to launch into,
        // so NEW_TASK is required.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // ActivityNotFoundException, thrown when no app can play the video, ends up here.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("没有可以播放视频的应用");
        }
    }

    /**
     * 全屏弹出显示一张图片（url 或 bitmap），点击关闭
     */
    public static void pushSingleImagePopupWindow(Context context, String url, Bitmap bitmap) {
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(url)) {
            // The bitmap wins when both are given. With neither, the dialog shows an empty black
            // screen that still closes on tap.
            Glide.with(context).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.show();
    }

    /**
     * 把cookie（“name=value; name2=value2”）同步给WebView的CookieManager
     */
    public static void synchronousWebCookies(Context context, String url, String cookies) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setCookie takes one cookie per call, so each name=value pair is set separately. Empty
        // pieces, e.g. from a trailing ";", are skipped.
        for (String cookie : cookies.split(";")) {
            String c = cookie.trim();
            if (!c.isEmpty()) {
                cookieManager.setCookie(url, c);
            }
        }
        // Writes the cookie store to persistent storage now instead of waiting.
        cookieManager.flush();
    }
}
