/*
 * Runs an in-memory FIFO of requests one at a time. tick starts a send when none is under way, and
 * the response goes to the listener. The listener's call to next or retry schedules the following
 * send on the main thread. isSending stays true across that whole cycle until a send finds the
 * queue empty, and retryTimes counts the resends of the current head.
 */
package com.brivania.core.polling;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.volley.FYVolley;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 轮询队列: 发送队首任务, 由监听器决定 next(下一个) 或 retry(延时重发)。只在内存中。
 */

public class FYCPollingQueue {

    public interface FYCPollingQueueListener {

        void response(FYCPollingQueueResponse response);

    }

    private String flagName;

    private FYCPollingQueueListener listener;

    private LinkedList<FYCPollingQueueTask> tasks = new LinkedList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private FYVolley volley = new FYVolley(Request.Method.POST);

    //请求中或等待监听器决定
    private boolean isSending;

    //队首任务已重试次数
    private int retryTimes;

    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            sendFirstTask();
        }
    };

    public FYCPollingQueue(String flagName, FYCPollingQueueListener listener) {
        this.flagName = flagName;
        this.listener = listener;
    }

    public synchronized void addTask(FYCPollingQueueTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public synchronized void removeAllTask() {
        tasks.clear();
        retryTimes = 0;
    }

    public void tick() {
        synchronized (this) {
            // While a cycle runs, ticks do nothing; if the listener answers with neither next nor
            // retry, the queue sends nothing more.
            if (isSending) {
                return;
            }
        }
        sendFirstTask();
    }

    //移除该任务, 发送下一个
    public void next(String taskId) {
        synchronized (this) {
            Iterator<FYCPollingQueueTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                // Every task with this id is removed, not only the head, so duplicate ids all go.
                if (iterator.next().getTaskId().equals(taskId)) {
                    iterator.remove();
                }
            }
            retryTimes = 0;
        }
        // Posting lets the current callback return before the next send starts.
        handler.post(sendRunnable);
    }

    //延时重发队首任务
    public void retry(int delaySeconds) {
        synchronized (this) {
            // The head stays in place, so the same task is sent again; its response then reports
            // this count, for example 2 after two retries.
            retryTimes++;
        }
        handler.postDelayed(sendRunnable, delaySeconds * 1000L);
    }

    private void sendFirstTask() {
        final FYCPollingQueueTask task;
        final int times;
        synchronized (this) {
            if (tasks.isEmpty()) {
                isSending = false;
                return;
            }
            task = tasks.getFirst();
            times = retryTimes;
            isSending = true;
        }
        // The request runs outside the lock, so addTask and tick are not blocked during the
        // network call.
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String body, Map info) {
                Object status = ((Map) info.get("response_info")).get("status_code");
                FYCPollingQueueResponse response = new FYCPollingQueueResponse(status == null ? 0 : (Integer) status, task, times);
                // Without a listener, every task is removed after one send, whatever the status.
                if (listener == null) {
                    next(task.getTaskId());
                    return;
                }
                listener.response(response);
            }
        });
    }
}
