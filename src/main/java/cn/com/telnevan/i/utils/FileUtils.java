/*
 * Path and file helpers built on java.io.File. They cover the video download folder under app
 * storage, recursive deletion, existence checks for files and folders, and name and extension
 * parsing for local paths and URLs. getFilename drops any query string and keeps the text after
 * the last forward or back slash. getFilenameExtension builds on getFilename, and isImgUrl checks
 * that lowercase extension against a fixed image list.
 */
package cn.com.telnevan.i.utils;

import cn.com.telnevan.i.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Compared with an extension that is already lowercased and has no dot, so entries must stay
     * lowercase and dot-free.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * 视频下载目录
     */
    public static String getVideoPath() {
        return SDCardUtils.SDPath(BaseApplication.getInstance(), "video");
    }

    /**
     * 删除文件或目录
     *
     * @param recursive 为true时先删除目录中的内容
     */
    public static void delete(File file, boolean recursive) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Without recursive, a directory that still has content reaches file.delete(), which fails
        // for a non-empty directory and so ends in the IOException below.
        if (file.isDirectory() && recursive) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error. The children are then skipped, and the
            // directory delete below may fail.
            if (children != null) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        // A false result, for example from a non-empty directory or missing permission, becomes an
        // IOException. Any children already deleted stay deleted.
        if (!file.delete()) {
            throw new IOException("Failed to delete " + file.getAbsolutePath());
        }
    }

    /**
     * 文件是否存在（null为不存在）
     */
    public static boolean isFileExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // A directory at this path gives false.
        return file.exists() && file.isFile();
    }

    /**
     * 目录是否存在
     *
     * @param create 不存在时是否创建
     */
    public static boolean isFolderExists(String path, boolean create) {
        if (path == null) {
            return false;
        }
        File folder = new File(path);
        // An existing plain file at this path gives false and is left untouched.
        if (folder.exists()) {
            return folder.isDirectory();
        }
        // mkdirs also creates missing parents. The result is false when create is false or
        // creation fails.
        return create && folder.mkdirs();
    }

    /**
     * 路径/url中的文件名（去掉查询参数）
     */
    public static String getFilename(String path) {
        if (path == null) {
            return "";
        }
        String s = path;
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        int separator = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
        return separator >= 0 ? s.substring(separator + 1) : s;
    }

    /**
     * 扩展名（不含“.”，小写），没有时返回空字符串
     */
    public static String getFilenameExtension(String path) {
        String name = getFilename(path);
        int dot = name.lastIndexOf('.');
        // "archive." and "README" both give "". ".gitignore" gives "gitignore", and "a.tar.gz"
        // gives "gz".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 是否图片地址（按扩展名判断）
     */
    public static boolean isImgUrl(String url) {
        String extension = getFilenameExtension(url);
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
