/*
 * Calls a listener on the main thread at a fixed interval until stopped, with running guarding
 * against double starts and double stops.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the main thread: onTick every interval after start, onFinish once on stop.
 */
public class FYTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In seconds; it is read at each reschedule, so a change applies from the next tick.
     */
    private int intervalSecond = 1;
    private FYTimerListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Rescheduled before onTick, so a listener that calls stop inside onTick also cancels
            // this next tick.
            handler.postDelayed(this, intervalSecond * 1000L);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, intervalSecond * 1000L);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Removing the pending tick means no onTick follows onFinish.
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }
}
