/*
 * String constants used as keys for Intent extras, so the code that puts a value and the code that
 * reads it name the courseware, class, page URL, module user or codes entry in the same way.
 */
package cn.com.telnevan.i.bean;

/**
 * Desc: intent数据传递key
 */

public class IntentKey {
    public static final String COURSEWARE = "courseware";
    public static final String COURSEWARE_TYPE = "courseware_type";
    public static final String COURSEWARE_ID = "courseware_id";
    public static final String COURSEWARE_ITEM_ID = "courseware_item_id";
    public static final String COURSEWARE_NAME = "courseware_name";
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_NAME = "class_name";
    public static final String HTML_URL = "html_url";
    public static final String MODULE_USER_ID = "module_user_id";
    public static final String CODES = "codes";
}
