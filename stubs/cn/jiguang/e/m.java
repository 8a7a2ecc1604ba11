// Stand-in for the push SDK core's cn.jiguang.e.m: the task cn/jiguang/e/l.java starts on a thread.
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Waits the given time, then starts the push services of other apps that l finds. */
final class m implements Runnable {
    private final long delay;
    private final Context context;

    m(long delay, Context context) {
        this.delay = delay;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        List services = l.access$3700(context);
        if (services == null) {
            return;
        }
        for (Object service : services) {
            try {
                context.startService(new Intent().setComponent((ComponentName) service));
            } catch (RuntimeException e) {
                cn.jiguang.c.d.g("m", "start " + service + " failed: " + e);
            }
        }
    }
}
