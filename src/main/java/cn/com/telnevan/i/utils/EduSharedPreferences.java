/*
 * Static wrappers around one private SharedPreferences file, which is looked up through the
 * application instance on every call. Named getters and setters cover the token, user id, course
 * id and selected exam name, while the generic saveValue and getValue pairs accept any key. String
 * reads default to "" and int reads to 0. Every write uses apply, which updates memory at once and
 * writes to disk in the background, so a read right after a save already sees the new value.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.telnevan.i.base.BaseApplication;

/**
 * 本地保存的用户信息和设置（SharedPreferences）
 */
public class EduSharedPreferences {

    private static final String PREFERENCES_NAME = "edu_preferences";

    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_COURSE_ID = "KEY_COURSE_ID";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASS_WORD = "pass_word";
    /**
     * 与选择考试页（SelectExamActivity）保存时使用的key一致
     */
    private static final String KEY_SELECT_EXAM_NAME = "select_exam_name";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        saveValue(KEY_TOKEN, token);
    }

    public static String getToken() {
        return getValue(KEY_TOKEN);
    }

    public static void saveUserId(String userId) {
        saveValue(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        return getValue(KEY_USER_ID);
    }

    public static void saveCourseID(String courseId) {
        saveValue(KEY_COURSE_ID, courseId);
    }

    public static String getCourseID() {
        return getValue(KEY_COURSE_ID);
    }

    /**
     * 当前选择的考试名称，未选择时为空字符串
     */
    public static String getSelectExamName() {
        return getValue(KEY_SELECT_EXAM_NAME);
    }

    /**
     * 保存登录的账号和密码
     */
    public static void saveLoginInfo(String userName, String password) {
        // Both values go in one edit, so they are applied together.
        getPreferences().edit()
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_PASS_WORD, password)
                .apply();
    }

    public static void saveValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void saveValue(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回空字符串
     */
    public static String getValue(String key) {
        // getString throws ClassCastException if the key holds an int saved by the int overload of
        // saveValue.
        return getPreferences().getString(key, "");
    }

    /**
     * 没有保存过时返回0
     */
    public static int getValueInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * 退出登录时清除用户令牌和用户id
     */
    public static void clearUser() {
        // Removes only the token and user id; the saved login name, password, course id and all
        // other keys remain.
        getPreferences().edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USER_ID)
                .apply();
    }
}
