/* Stand-in for XPopup 2.x (not served): the options a XPopup.Builder gives to one popup. */
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Defaults: close on outside touch and on back, take focus, block touches below, max width 0 (none).
 */
public class PopupInfo {
    public Boolean isClickThrough = false;
    public Boolean isViewMode = false;
    public Boolean isRequestFocus = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean isDismissOnBackPressed = true;
    public Boolean autoOpenSoftInput = false;
    public boolean isDestroyOnDismiss = false;
    public int maxWidth;
    public int maxHeight;
    public XPopupCallback xPopupCallback;
}
