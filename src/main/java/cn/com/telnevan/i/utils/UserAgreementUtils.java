/*
 * Reads a stored integer flag to decide whether to show the user agreement dialog, wiring the
 * caller's listener into it and showing it through the activity's fragment manager with no tag.
 */
package cn.com.telnevan.i.utils;

import cn.com.telnevan.i.fragment.UserAgreementDialogFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 用户协议工具类
 */

public class UserAgreementUtils {
    /**
     * 展示用户协议框，返回true表示需要等待回调
     */
    public static boolean showDialog(
            SupportActivity activity, UserAgreementDialogFragment.UserAgreementListener listener) {
        int userAgreement = EduSharedPreferences.getValueInt("KEY_USER_AGREEMENT");
        // Only a stored value of exactly 0 shows the dialog; any other value returns false at
        // once.
        if(userAgreement == 0) {
            UserAgreementDialogFragment dialogFragment = new UserAgreementDialogFragment();
            dialogFragment.setCallBack(listener);
            dialogFragment.show(activity.getFragmentManager(), null);
            return true;
        }
        return false;
    }
}
