/*
 * Both callbacks receive the dialog, so one listener can serve several PickerDialog instances.
 */
package cn.com.telnevan.i.listener;

import cn.com.telnevan.i.view.piker.PickerDialog;

/**
 * 选择对话框（日期、性别）的确定/取消回调；确定时可用 dialog.getPickerValue() 取得所选的值。
 */
public interface OnPickerListener {

    void onPositiveActionClicked(PickerDialog dialog);

    void onNegativeActionClicked(PickerDialog dialog);
}
