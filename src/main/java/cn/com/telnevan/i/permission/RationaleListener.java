/*
 * Called with a request code and a Rationale handle to cancel or resume.
 */
package cn.com.telnevan.i.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);

}
