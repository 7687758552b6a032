/*
 * Schedules callback on the main looper after delayMillis, one post for each start call.
 */
package com.obdavex.sandbox.platform.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时任务: runs callback once, delayMillis after start(), on the main thread.
 */
public class DelayedTask {

    public Callback callback;
    public long delayMillis;

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // callback is read when the delay ends, so a value set or cleared after start
                // still takes effect, and null runs nothing.
                if (callback != null) {
                    callback.run();
                }
            }
        }, delayMillis);
    }

    public interface Callback {
        void run();
    }
}
