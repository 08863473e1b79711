/* Stand-in for RxPermissions 0.7 (RxJava 1, not served): the answer for one permission. */
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;
    /** true when the app should explain why it needs the permission before asking again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
