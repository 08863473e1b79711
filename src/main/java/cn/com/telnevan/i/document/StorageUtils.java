/*
 * Resolves the directory where downloaded documents are saved, creating it on first use.
 */
package cn.com.telnevan.i.document;

import android.os.Environment;

import cn.com.telnevan.i.base.BaseApplication;

import java.io.File;

/**
 * 资料下载保存位置
 */
public class StorageUtils {

    /**
     * 资料的下载目录：应用外部存储的 Download 目录，外部存储不可用时使用内部存储
     */
    public static String getDownLoadDir() {
        // Returns null when external storage is not available, which triggers the fallback to a
        // Download folder under internal files.
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(BaseApplication.getInstance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned path may not exist if creation
            // fails.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
