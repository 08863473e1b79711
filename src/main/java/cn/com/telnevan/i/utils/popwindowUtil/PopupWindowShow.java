/*
 * Shows a given content view in a PopupWindow as a drop-down under an anchor view, using the size,
 * offsets and background colour stored by the constructor. showView works as a toggle: if a window
 * is open it only closes it, otherwise it builds and shows a new one. The popupWindow field is the
 * shared state, non-null while a window is showing. Both dismissPop and the window's dismiss
 * listener clear it, so isDismissPop reflects the current state. An optional callback hears each
 * dismissal.
 */
package cn.com.telnevan.i.utils.popwindowUtil;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow显示View
 */

public class PopupWindowShow {

    private PopupWindow popupWindow;
    private PopupWindowShowCallBack mCallBack;
    private View showView;
    /**
     * The constructor always overwrites this transparent default.
     */
    private int bgColor = 0x00000000;

    private int width;
    private int height;
    private View targetView;
    private int xoff;
    private int yoff;

    public interface PopupWindowShowCallBack {
        void onDismiss();
    }

    /**
     * 设置消失回调
     */
    public void setCallBack(PopupWindowShowCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 构造函数
     *
     * @param width      弹窗宽度
     * @param height     弹窗高度
     * @param targetView 依附view  /作为定位参照
     * @param showView   显示view
     * @param xoff       x偏移量
     * @param yoff       y偏移量
     * @param bgColor    蒙层背景
     */
    public PopupWindowShow(int width, int height, View targetView, View showView, int xoff, int yoff, int bgColor) {
        this.width = width;
        this.height = height;
        this.targetView = targetView;
        this.showView = showView;
        this.xoff = xoff;
        this.yoff = yoff;
        this.bgColor = bgColor;
    }

    /**
     * PopupWindow显示方法
     */
    public void showView() {
        // dismissPop returns true when it closed an open window, so a call while showing only
        // closes it. A new window is built only when none was open.
        if (!dismissPop()) {
            if (showView == null) {
                return;
            }
            // The true argument makes the window focusable, but setFocusable(false) below
            // overrides it.
            popupWindow = new PopupWindow(showView, width, height, true);
            // 设置PopupWindow可响应触摸事件
            popupWindow.setTouchable(true);
            // 设置PopupWindow不获取焦点
            popupWindow.setFocusable(false);
            // 单击屏幕之外的地方，popupWindow将消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    // Clearing the field here also covers closings not started by dismissPop, such
                    // as an outside touch. Without it, the next showView would try to close a
                    // window that is already gone instead of opening a new one.
                    popupWindow = null;
                    if (mCallBack != null) {
                        mCallBack.onDismiss();
                    }
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
            // Anchors the window below targetView, shifted by xoff and yoff pixels.
            popupWindow.showAsDropDown(targetView, xoff, yoff);
        }
    }

    /**
     * 隐藏PopupWindow
     */
    public boolean dismissPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // The field is cleared here directly as well, so the state is reset as soon as this
            // method returns.
            popupWindow = null;
            return true;
        }
        return false;
    }

    /**
     * 是否消失
     */
    public boolean isDismissPop() {
        return popupWindow == null;
    }

}
