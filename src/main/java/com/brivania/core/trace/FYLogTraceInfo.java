/*
 * Mutable holder for the fields of one log entry; all fields are strings, start null and are
 * stored exactly as set.
 */
package com.brivania.core.trace;

/**
 * 日志信息
 */

public class FYLogTraceInfo {

    private String id;

    private String project;

    /**
     * Sent by FYPayLogTrace as project_version; the caller formats any version number into this
     * string.
     */
    private String projectVersion;

    private String desc;

    /**
     * Sent unchanged as extra, so any structure in it is the caller's own encoding.
     */
    private String extra;

    private String level;

    /**
     * Sent as open_id, and playerId as player_id; neither is checked for empty values.
     */
    private String openId;

    private String playerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
