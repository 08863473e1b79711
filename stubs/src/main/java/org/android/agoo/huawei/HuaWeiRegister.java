/* Stand-in for the Umeng push Huawei channel (not served): no vendor push service is reachable
 * here, so registering does nothing (no token, nothing sent). */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
