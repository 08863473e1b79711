/*
 * Shared string keys under which courseware, class, student, playback and page values are stored
 * and read. Sender and reader must use the same constant, since a mismatched key finds no value.
 */
package cn.com.telnevan.i.utils;

public class IntentKey {

    public static final String COURSEWARE_ID = "courseware_id";
    public static final String COURSEWARE_NAME = "courseware_name";//课件的名字
    public static final String COURSEWARE_TYPE = "courseware_type";

    public static final String MODULE_USER_ID = "module_user_id";

    public static final String CLASS_NAME = "class_name";
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_AUTHSOURCETYPE = "class_authsourcetype";
    /**
     * Mixed-case value; the stored key must match it exactly.
     */
    public static final String CLASS_EXPIRETIMESTAMP = "class_expireTimestamp";//课程有效期
    public static final String CLASS_PLUGINS = "class_plugins";
    public static final String COURSEWARE_ITEM_ID = "courseware_item_id";
    public static final String COURSEWARE_ITEM_NAME = "courseware_item_name";
    public static final String COURSEWARE = "courseware";
    public static final String PLAYBACK = "playback";
    public static final String LAST_PLAY_TIME = "last_play_time";
    public static final String STUDENT_ID = "studentId";
    public static final String HTML_URL = "html_url";
    /**
     * Not final, so an assignment at runtime changes this key for every later reader and writer.
     */
    public static String STUDY_FEEDBACK_TYPE = "study_feedback_type";

    /**
     * The constant name and its value differ in spelling; callers refer to it by the name as
     * written.
     */
    public static final String TO_INIT_RECORSD = "to_init_record";
}
