/*
 * Immutable result of one polling send, handed to the queue's listener so it can choose between
 * next and retry.
 */
package com.brivania.core.model;

import com.brivania.core.polling.FYCPollingQueueTask;

/**
 * 轮询队列一次请求的结果
 */

public class FYCPollingQueueResponse {

    //HTTP状态码, 无响应时为0
    private int httpStatus;

    /**
     * The task that was sent; its id is what FYCPollingQueue.next removes.
     */
    private FYCPollingQueueTask task;

    //该任务已重试次数
    private int retryTimes;

    public FYCPollingQueueResponse(int httpStatus, FYCPollingQueueTask task, int retryTimes) {
        this.httpStatus = httpStatus;
        this.task = task;
        this.retryTimes = retryTimes;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public FYCPollingQueueTask getTask() {
        return task;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
