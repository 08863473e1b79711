/* Stand-in for the Umeng push Xiaomi channel (not served): no vendor push service is reachable
 * here, so registering does nothing (no token, nothing sent). */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
