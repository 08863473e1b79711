/*
 * Builds paths under the app's external files directory and keeps an app subfolder there. SDPath
 * creates the folder on demand, init drops a .nomedia marker into it, and saveFile writes UTF-8
 * text relative to the base directory. All paths depend on BaseApplication.getInstance() being
 * available.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.telnevan.i.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.Okio;

public class SDCardUtils {
    /**
     * Leading and trailing separators let it be concatenated directly between the base path and a
     * subfolder name.
     */
    public static String LOCALE_FILE_PATH = File.separator + "telnevan_i" + File.separator;

    public static void init(Context context) {
        SDCardUtils.createNoMedia(context);
    }

    public static String getBasePath() {
        File file = BaseApplication.getInstance().getExternalFilesDir(null);
        return file.getAbsolutePath();
    }

    public static String getSDCardPath() {
        return getBasePath();
    }

    public static String SDPath(Context context) {
        return SDPath(context, null);
    }

    public static String SDPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            path = getBasePath() + LOCALE_FILE_PATH;
        } else {
            // For example "video" gives <base>/telnevan_i/video_download/; null or empty gives
            // <base>/telnevan_i/.
            path = getBasePath() + LOCALE_FILE_PATH + path + "_download/";
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        return path;
    }

    public static String cachePath(Context context) {
        // Internal cache directory, separate from the external base path used elsewhere here.
        return context.getCacheDir().getPath();
    }

    public static void createNoMedia(Context context) {
        // A .nomedia file tells the Android media scanner to skip this folder, so saved media
        // stays out of galleries.
        File nomedia = new File(SDPath(context), ".nomedia");
        try {
            if (!nomedia.exists())
                nomedia.createNewFile();
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }

    }

    public static void saveFile(String path, String str) {
        BufferedSink sink = null;
        try {
            // The path is relative to the base directory itself, not to the telnevan_i subfolder.
            sink = Okio.buffer(Okio.sink(new File(getSDCardPath() + "/" + path)));
            sink.writeString(str, Charset.forName("utf-8")).close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
