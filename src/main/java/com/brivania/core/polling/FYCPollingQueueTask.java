package com.brivania.core.polling;

import java.util.Map;

/**
 * 轮询队列任务
 */

public class FYCPollingQueueTask {

    private String taskId;

    private String url;

    private Map params;

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public Map getParams() {
        return params;
    }
}
