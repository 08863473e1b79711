/* Stand-in for XPopup 2.x (not served): the popup life-cycle callback set with Builder.setPopupCallback. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {

    /** Content view inflated (first show only). */
    void onCreated(BasePopupView popupView);

    /** About to be attached and shown. */
    void beforeShow(BasePopupView popupView);

    /** Shown. */
    void onShow(BasePopupView popupView);

    /** Removed from the screen. */
    void onDismiss(BasePopupView popupView);

    /** About to be removed. */
    void beforeDismiss(BasePopupView popupView);

    /** Back pressed while showing; true: handled here, the popup stays. */
    boolean onBackPressed(BasePopupView popupView);

    /** Soft keyboard height changed while showing (0 = hidden). */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    /** Dragged by {@code value} px ({@code percent} of its size). */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /** Touched outside the popup content. */
    void onClickOutside(BasePopupView popupView);
}
