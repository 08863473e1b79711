/* Stand-in for XPopup 2.x (not served): its generated R; the app reads the checkbox id from it. The id itself is an app resource (res/values/ids_uilibs.xml). */
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int checkbox = cn.com.telnevan.i.R.id.checkbox;
    }
}
