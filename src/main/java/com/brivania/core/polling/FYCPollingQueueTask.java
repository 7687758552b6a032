/*
 * Polling-queue task type; its id, URL and params all come from FYRequestQueueTask unchanged.
 */
package com.brivania.core.polling;

import com.brivania.core.queue.FYRequestQueueTask;

import java.util.Map;

/**
 * 轮询队列任务: a request task (id, url, params) of the polling queue.
 */

public class FYCPollingQueueTask extends FYRequestQueueTask {

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        super(taskId, url, params);
    }
}
