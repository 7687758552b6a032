/*
 * Sends a periodic online-status report while a user is logged in. onlineReport fills one reused
 * parameter map with device, app, session and background-state fields and queues it through tick.
 * It also starts an FYTimer whose ticks call onlineReport again while the app is in the
 * foreground. The FYCPollingQueue holds at most one pending report. Its listener advances on HTTP
 * 200, gives up after five retries, and otherwise retries after a delay derived from the
 * configured interval. onStopReport halts both the timer and the queue, and the next onlineReport
 * starts them again.
 */
package com.brivania.platform.service;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPLifecycle;
import com.brivania.platform.manager.FYPURLManager;
import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class FYPTrackReport {

    public static final String FLAG = "FYPTractOnlineReport";

    private boolean mIsBackground;
    private static FYPTrackReport instance;
    private Map mOnlineParams;
    private FYTimer mTimer;
    private FYCPollingQueue queue;
    private FYModelManager modelManagerAction;
    private InitModel model;
    private LoginModel loginModel;

    public static FYPTrackReport getInstance() {
        if (instance == null) {
            instance = new FYPTrackReport();
        }
        return instance;
    }

    /**
     * queueListener and timerListener are field initializers, so they are already set when
     * initOnlineTimer passes queueListener to the queue.
     */
    private FYPTrackReport() {
        initOnlineParams();
        initOnlineTimer();
        modelManagerAction = FYModelManager.getInstance();
        model = modelManagerAction.getOnInitModel();
        loginModel = modelManagerAction.getLoginModel();
    }

    private void initOnlineTimer() {
        queue = new FYCPollingQueue(FLAG, queueListener);
        queue.tick();
    }

    /**
     * A timer is created only when none exists, so repeated onlineReport calls never stack timers.
     * The interval is read once and falls back to 60 seconds if reading the init model throws. A
     * changed interval takes effect only after stopTimer.
     */
    private void startTimer() {
        if (mTimer == null) {
            int interval = 60;
            try {
                interval = model.getOnline_report_interval();
            } catch (Exception e) {
                interval = 60;
            }
            mTimer = new FYTimer();
            mTimer.setIntervalSecond(interval);
            mTimer.setListener(timerListener);
            mTimer.start();
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    /**
     * loginModel is refreshed first so that union_id, token and user_type reflect the current
     * login. The same map object is overwritten and handed to every new task.
     */
    public void onlineReport() {
        loginModel = modelManagerAction.getLoginModel();
        startTimer();
        String startUpId = FYServerConfigManager.getInstance().getStartUpId();
        if (mOnlineParams == null) {
            mOnlineParams = new HashMap();
        }
        String serverTime = FYServerConfigManager.getInstance().getServerTime();
        mIsBackground = FYPLifecycle.getInstance().isIsBackground();
        if (mIsBackground) {
            mOnlineParams.put("pause", "1");
        } else {
            mOnlineParams.put("pause", "0");
        }
        String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");

        mOnlineParams.put("event_id", "501");
        mOnlineParams.put("app_id", InitConfig.getInstance().getmAppId());
        mOnlineParams.put("device_id", FYStringUtils.clearNull(FYDeviceInfo.getDeviceUUID()));
        mOnlineParams.put("channel_id", FYStringUtils.clearNull(InitConfig.getInstance().getmChannelId()));
        mOnlineParams.put("event_type", "default");
        mOnlineParams.put("data_version", dataVersion);
        mOnlineParams.put("company_id", InitConfig.getInstance().getCompanyId());
        mOnlineParams.put("sdk_version", FYPlatform.FYPlatformVersion);
        mOnlineParams.put("os", "1");
        mOnlineParams.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        mOnlineParams.put("up_type", "android_sdk");
        mOnlineParams.put("up_source", "1");
        mOnlineParams.put("event_time", serverTime);
        mOnlineParams.put("startup_id", startUpId);

        mOnlineParams.put("union_id", loginModel.getUnion_id());
        // The session id is the MD5 of the login token, not the token itself.
        mOnlineParams.put("session_id", FYMD5Utils.md5(loginModel.getToken()));
        mOnlineParams.put("user_type", String.valueOf(loginModel.getUser_type()));

        String onlineReportURL = FYPURLManager.getInstance().getBaseReportURL();
        tick(mOnlineParams, onlineReportURL);
    }

    public void onStop() {

    }

    public void onStart() {

    }

    /**
     * Stops the timer and clears queued tasks. mTimer is reset to null, so a later onlineReport
     * creates a fresh timer.
     */
    public void onStopReport() {
        stopTimer();
        if (queue != null) {
            queue.removeAllTask();
        }
    }

    /**
     * The report is dropped, with a log line, when the queue is missing, the user has no union id
     * or token, or params or url are empty. Otherwise pending tasks are removed before the new one
     * is added, so a stale report never waits ahead of a fresh one.
     */
    public void tick(Map params, String url) {
        if (queue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(loginModel.getUnion_id())) {
            FYLog.d("UnionId is null");
            return;
        }
        if (FYStringUtils.isEmpty(loginModel.getToken())) {
            FYLog.d("Token is null");
            return;
        }

        if (params == null) {
            FYLog.d("params is null");
            return;
        }
        if (FYStringUtils.isEmpty(url)) {
            FYLog.d("url is null");
            return;
        }
        String taskId = FYStringUtils.getRandomUUID();
        FYCPollingQueueTask task = new FYCPollingQueueTask(taskId, url, params);
        queue.removeAllTask();
        queue.addTask(task);
        queue.tick();
    }

    private FYCPollingQueue.FYCPollingQueueListener queueListener = new FYCPollingQueue.FYCPollingQueueListener() {
        @Override
        public void response(FYCPollingQueueResponse response) {
            int status = response.getHttpStatus();
            FYCPollingQueueTask task = response.getTask();
            int retryTimes = response.getRetryTimes();
            // Non-200 responses are retried until retryTimes reaches 5; the task is then dropped
            // by moving to the next one. When task is null, failures always go to retry.
            if (status == 200) {
                queue.next(task.getTaskId());
            } else if (task != null && retryTimes >= 5) {
                queue.next(task.getTaskId());
            } else {
                int delayTime = retryDelaySeconds();
                queue.retry(delayTime);
            }
        }
    };

    private void initOnlineParams() {
        mOnlineParams = new HashMap();
    }

    /**
     * The delay is a fifth of the report interval in whole seconds: 60 gives 12, and 4 gives 0.
     * The fallback is 10 if the model cannot be read.
     */
    private int retryDelaySeconds() {
        int time = 10;
        try {
            int onlineIntervalInt = model.getOnline_report_interval();
            time = onlineIntervalInt / 5;
        } catch (Exception e) {
            time = 10;
        }
        return time;
    }

    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        @Override
        public void onTick() {
            // Background ticks are skipped rather than stopping the timer, so reporting resumes on
            // the first tick after the app returns to the foreground.
            if (FYPLifecycle.getInstance().isIsBackground()) {
                return;
            }
            onlineReport();
        }

        @Override
        public void onFinish() {
        }
    };
}
