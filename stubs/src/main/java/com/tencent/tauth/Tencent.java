/* Stand-in for the Tencent QQ open SDK (not served): only the privacy-consent switch the app sets;
 * no QQ client is reachable here. */
package com.tencent.tauth;

public class Tencent {

    private static boolean sPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}
