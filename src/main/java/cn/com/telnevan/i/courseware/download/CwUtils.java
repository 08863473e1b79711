/*
 * Builds the storage folders, file names and MD5 task tags used by the courseware downloads. It
 * also reads whether mobile-data downloads are allowed and sends the video-info request.
 */
package cn.com.telnevan.i.courseware.download;

import android.preference.PreferenceManager;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.MD5Utils;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import java.io.File;

/**
 * 课件地址、路径拼接
 */
public class CwUtils {

    public final static String FOLDER_NAME = "cws";

    /**
     * The user id is appended directly after this root, with no separator added in between.
     */
    public static String getCwsRootPath() {
        return SDCardUtils.SDPath(BaseApplication.getInstance(), FOLDER_NAME);
    }

    /**
     * 构建文件夹路径，文件夹以/结尾
     */
    public static String buildFolderPath(String uid, String classId, String coursewareId, String itemId) {
        // For example, root R with uid "7", class "3", courseware "12" and item "a" gives R +
        // "7/3/12/a/".
        StringBuilder path = new StringBuilder();
        path.append(getCwsRootPath()).append(uid).append(File.separator)
                .append(classId).append(File.separator)
                .append(coursewareId).append(File.separator)
                .append(itemId).append(File.separator);
        return path.toString();
    }

    /**
     * 构建cc视频的存储路径，带文件名，cctag + .mp4
     */
    public static String buildCcFilePath(String url, String uid, String classId, String coursewareId, String itemId) {
        StringBuilder filePath = new StringBuilder();
        filePath.append(buildFolderPath(uid, classId, coursewareId, itemId));
        // The "url" here is the CC video id, so the file is named "<id>.mp4".
        String filename = url + ".mp4";
        return filePath.append(filename).toString();
    }

    /**
     * 去除url中的参数
     * @param url url，如：http://www.example.com?abc=abc
     */
    public static String getUrlNoArgs(String url) {
        // Cuts at the first "?". For example, "h/a.ppt?x=1" becomes "h/a.ppt", and a url without
        // "?" is returned whole.
        int index = url.indexOf("?");
        if (index != -1) {
            url = url.substring(0, index);
        }
        return url;
    }

    /**
     * 通过url获取文件名
     */
    public static String getNetFileName(String url) {
        url = getUrlNoArgs(url);
        // If there is no separator, index is -1 and the whole string is returned. For example,
        // "h/x/b.mp4?k=1" gives "b.mp4".
        int index = url.lastIndexOf(File.separator);
        return url.substring(index + 1);
    }

    /**
     * 使用MD5加密URL，作为任务的标签
     * @param uid 用户id
     * @param classId 班id
     * @param coursewareId 课件id
     * @param itemId 课件内的子节点id
     * @param url 下载链接
     */
    public static String buildTaskTag(String uid, String classId, String coursewareId,
                                      String itemId, String url) {
        // The same five inputs always give the same tag, which is what lets start, pause and
        // delete address one task.
        return MD5Utils.encodeMD5String(uid + ";" + classId + ";" + coursewareId + ";" + itemId + ";" + url);
    }

    /**
     * 是否允许在3G下下载
     */
    public static boolean canUse3G() {
        // Defaults to false, so downloads over mobile data stay off until the preference is set.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).
                getBoolean("use_network", false);
    }

    /**
     * 视频详细信息
     */
    public static void requestVideoInfo(String videoId, JsonCallback<VideoInfo> callback) {
        // The video id is formatted into the URL template, and the callback receives the parsed
        // VideoInfo.
        OkGo.<VideoInfo>get(String.format(Urls.URL_VIDEO_INFO, videoId))
                .execute(callback);
    }
}
