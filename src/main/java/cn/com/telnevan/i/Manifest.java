/*
 * Holds the app's custom permission names as string constants, grouped in the nested permission
 * class so code can refer to them as Manifest.permission.NAME.
 */
package cn.com.telnevan.i;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "cn.com.telnevan.i.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "cn.com.telnevan.i.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "cn.com.telnevan.i.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "cn.com.telnevan.i.permission.PUSH_WRITE_PROVIDER";
    }
}
