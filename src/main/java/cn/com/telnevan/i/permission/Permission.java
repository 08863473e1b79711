/*
 * Fluent request builder: chain permissions, request code and rationale listener, then send.
 */
package cn.com.telnevan.i.permission;

public interface Permission {

    Permission permission(String... permissions);

    Permission requestCode(int code);

    Permission rationale(RationaleListener listener);

    void send();
}
