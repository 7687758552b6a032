/*
 * One queued request, made of an id, a URL and a params map, with getMap and getTask converting it
 * to and from a plain map for storage.
 */
package com.brivania.core.queue;

import java.util.HashMap;
import java.util.Map;

/**
 * 队列任务
 */

public class FYRequestQueueTask {

    private String taskId;

    private String url;

    private Map params;

    //队列连续失败次数
    private int failureTimes;

    public FYRequestQueueTask(String taskId, String url, Map params) {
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

    public void setParams(Map params) {
        this.params = params;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }

    //存储用
    public Map getMap() {
        Map map = new HashMap();
        map.put("taskId", taskId);
        map.put("url", url);
        // Put in by reference, not copied.
        map.put("params", params);
        return map;
    }

    //getMap 的逆过程, params 为可修改的新 map
    public static FYRequestQueueTask getTask(Map map) {
        if (map == null) {
            return null;
        }
        // A missing or non-map params entry gives an empty map, never null; nested values are
        // shared, since putAll copies only the top level.
        Map params = new HashMap();
        if (map.get("params") instanceof Map) {
            params.putAll((Map) map.get("params"));
        }
        // failureTimes is not stored, so a restored task starts at 0.
        return new FYRequestQueueTask((String) map.get("taskId"), (String) map.get("url"), params);
    }
}
