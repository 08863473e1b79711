/* Stand-in for the Umeng push vivo channel (not served): no vendor push service is reachable
 * here, so registering does nothing (no token, nothing sent). */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
