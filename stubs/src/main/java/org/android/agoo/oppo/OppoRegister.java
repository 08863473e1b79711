/* Stand-in for the Umeng push OPPO channel (not served): no vendor push service is reachable
 * here, so registering does nothing (no token, nothing sent). */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
