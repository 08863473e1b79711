/*
 * Helpers for file paths and the app's bundled assets: taking the name from a path, checking
 * whether an asset folder lists a given name, and opening an asset as a stream. Asset errors are
 * printed and turned into false or null, not thrown.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
    /**
     * 获取 完整路径 文件/文件夹 的名
     *
     * @param path 完整的路径
     */
    public static String getFileName(String path) {
        File file = new File(path);
        // A path that exists as a directory gives ""; otherwise the text after the last separator
        // is returned, e.g. "/a/b/c.txt" gives "c.txt", and a path with no separator gives the
        // whole string because lastIndexOf returns -1.
        if (file.isDirectory()) {
            return "";
        } else {
            int start = path.lastIndexOf("" + File.separator);
            return path.substring(start + 1);
        }
    }

    /**
     * 判断assets中 {@param dir} 文件夹下 是否存在文件 {@param fileName}
     *
     * @param context  上下文
     * @param dir      文件夹名称
     * @param fileName 文件名称
     */
    public static boolean hasFileInAssets(Context context, String dir, String fileName) {
        boolean has = false;
        try {
            String[] arr = context.getResources().getAssets().list(dir);
            for (String str : arr) {
                if (str.equals(fileName)) {
                    has = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * 获取 assets中指定文件的输入流
     */
    public static InputStream getStreamFromAssets(Context context, String dir, String fileName) {
        InputStream inputStream = null;
        try {
            // Returns null when opening fails, so callers must check for null and close the stream
            // themselves.
            inputStream = context.getResources().getAssets().open(dir + File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
