// Stand-in for the push SDK core's logger cn.jiguang.c.d (only what cn/jiguang/e/l.java calls).
package cn.jiguang.c;

import android.util.Log;

public final class d {
    /** Debug and verbose lines are written only in debug mode (JPushInterface.setDebugMode). */
    public static volatile boolean debug;

    /** Debug line. */
    public static void c(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /** Verbose line. */
    public static void e(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    /** Warning, always written. */
    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }
}
