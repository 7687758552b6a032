/*
 * Plain settings holder for one log destination; every field starts null, and setters store values
 * as given, with no checks.
 */
package com.brivania.core.trace;

/**
 * 日志库配置。FYAliyunLogService 只用 endpoint，其余只保存
 */

public class FYAliyuLogModel {

    /**
     * Read by FYAliyunLogService outside the dev environment; null or empty there means the log is
     * dropped.
     */
    private String endpoint;

    private String project;

    private String directryName;

    private String dropDelayLog;

    /**
     * FYPayLogTrace sets the pay log's store and topic here, but they do not reach the request URL
     * or body.
     */
    private String logStore;

    private String accessKeyId;

    private String accessKeySecret;

    private String topic;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setDirectryName(String directryName) {
        this.directryName = directryName;
    }

    public void setDropDelayLog(String dropDelayLog) {
        this.dropDelayLog = dropDelayLog;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
