/*
 * Counts foreground play seconds with a one-second FYTimer whose ticks are skipped while
 * LifecycleState reports the app in the background. start resets the count and replaces any
 * running timer, and getPlaySeconds can be read at any time.
 */
package com.obdavex.sandbox.platform.session;

import com.brivania.core.utils.FYTimer;
import com.obdavex.sandbox.platform.core.LifecycleState;

/**
 * 游戏时长: counts the seconds of the current login played in the foreground. start() begins a new
 * session, stop() ends it; seconds in the background are not counted.
 */
public class SessionTracker {

    private static SessionTracker instance;
    private FYTimer timer;
    private int playSeconds;

    public static SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void start() {
        // Stopping first keeps a single timer ticking; without it a second start would count each
        // second twice.
        stop();
        playSeconds = 0;
        timer = new FYTimer();
        timer.setIntervalSecond(1);
        timer.setListener(new FYTimer.FYTimerListener() {
            @Override
            public void onTick() {
                if (!LifecycleState.getInstance().inBackground) {
                    playSeconds++;
                }
            }

            @Override
            public void onFinish() {
            }
        });
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            // playSeconds is kept after stop, so the last session's total stays readable until the
            // next start.
            timer = null;
        }
    }

    public int getPlaySeconds() {
        return playSeconds;
    }
}
