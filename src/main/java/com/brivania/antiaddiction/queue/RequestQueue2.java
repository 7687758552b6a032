/*
 * Sends stored POST tasks to the server one at a time, in pendingKeys order, with the waits posted
 * on the main looper. The constructor restores tasks saved under the storage list, and start opens
 * a loop. In that loop scheduleNext waits, sends the head task and, on its response, either
 * removes the task or leaves it at the head and counts a failure, then schedules again. The loop
 * ends by itself when the queue is empty, so start must be called again after new tasks are added.
 */
package com.brivania.antiaddiction.queue;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防沉迷请求队列, laid out like FYRequestQueue: keys "<flag>_<taskId>", the ids in storage list
 * "<flag>_REQUEST_QUEUE_LIST", one map per task. Callers add tasks themselves under
 * synchronized(queue), so every change here locks on this.
 */

public class RequestQueue2 {

    public interface RequestQueueListener {

        void onResult(boolean success, String msg);

    }

    //执行顺序
    public List<String> pendingKeys = new ArrayList<>();

    //具体内容
    public Map<String, FYRequestQueueTask> tasks = new HashMap<>();

    public FYStorageUtils storage = new FYStorageUtils();

    //加密key, 为空时明文存储
    public String encryptKey;

    private String flagName;

    private RequestQueueListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());

    private FYVolley volley = new FYVolley(Request.Method.POST);

    /**
     * Set from start until a tick finds the queue empty, so a second start cannot open a parallel
     * loop that resends the same head task.
     */
    private boolean isTicking;

    private int failureTimes;

    public RequestQueue2(String flagName, RequestQueueListener listener) {
        this.flagName = flagName;
        this.listener = listener;
        //恢复上次未完成的任务
        for (String key : storage.getList(buildKey("REQUEST_QUEUE_LIST"))) {
            Map taskMap = FYStringUtils.isEmpty(encryptKey) ? storage.getMap(key) : storage.getDecryptMap(key, encryptKey);
            // A key whose stored map is missing or empty is skipped here but stays in the stored
            // list.
            if (taskMap != null && !taskMap.isEmpty()) {
                pendingKeys.add(key);
                tasks.put(key, FYRequestQueueTask.getTask(taskMap));
            }
        }
    }

    public String buildKey(String id) {
        return flagName + "_" + id;
    }

    //开始轮询, 已在轮询时忽略
    public synchronized void start() {
        if (isTicking) {
            return;
        }
        isTicking = true;
        scheduleNext();
    }

    //1s 后发送队首任务; 连续失败 10/20/30 次以上时间隔为 10/20/30s
    private void scheduleNext() {
        // Thresholds are strict: 10 failures in a row still wait 1000 ms, 15 wait 10000 ms, and 31
        // or more wait 30000 ms.
        int delayMillis = failureTimes > 30 ? 30000 : failureTimes > 20 ? 20000 : failureTimes > 10 ? 10000 : 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String key;
                final FYRequestQueueTask task;
                // The head is read under the lock because callers add tasks under
                // synchronized(queue) from other threads; the request is started outside it, so
                // the lock is not held during the send.
                synchronized (RequestQueue2.this) {
                    if (pendingKeys.isEmpty()) {
                        isTicking = false;
                        return;
                    }
                    key = pendingKeys.get(0);
                    task = tasks.get(key);
                    // A key with no task is dropped from memory and storage and the loop moves on
                    // at once, so one bad key cannot stall the queue.
                    if (task == null) {
                        remove(key);
                        scheduleNext();
                        return;
                    }
                }
                volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean isSuccess, String body, Map info) {
                        synchronized (RequestQueue2.this) {
                            // A failed task stays at index 0 and is retried on the next tick
                            // before any later task, so order is kept. The next send waits for
                            // this response, so at most one request is in flight.
                            if (isSuccess) {
                                remove(key);
                                failureTimes = 0;
                            } else {
                                failureTimes++;
                            }
                        }
                        if (listener != null) {
                            listener.onResult(isSuccess, body);
                        }
                        scheduleNext();
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * Clears the task from the in-memory order and map, from the stored id list and from its
     * stored map, so a restart does not resend it. It is called from inside the tick's lock too,
     * which works because the lock is reentrant.
     */
    private synchronized void remove(String key) {
        pendingKeys.remove(key);
        tasks.remove(key);
        storage.removeListItem(buildKey("REQUEST_QUEUE_LIST"), key);
        storage.removeValue(key);
    }
}
