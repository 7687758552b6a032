/*
 * Configured through chained setters that return the same object; start then posts one delayed
 * task on the main looper.
 */
package com.brivania.platform.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its delegate once on the main thread after the given delay. Each call to
 * getCountDownTimer gives a new timer, so pending delegates do not replace each other.
 */
public class XCountDownUtil {

    private FinishDelegate finishDelegate;
    private long millisInFuture;

    public static XCountDownUtil getCountDownTimer() {
        return new XCountDownUtil();
    }

    public XCountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public XCountDownUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public void start() {
        // Nothing here cancels the post, and each call posts again, so calling start twice runs
        // the delegate twice. millisInFuture is read now, but finishDelegate is read when the task
        // runs, so a delegate set after start is still used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishDelegate != null) {
                    finishDelegate.onFinish();
                }
            }
        }, millisInFuture);
    }

    public interface FinishDelegate {
        void onFinish();
    }
}
