/*
 * Holds one track event as four plain string fields with getters and setters; nothing is checked
 * or converted, so each field stays null until set and may hold any text.
 */
package com.brivania.platform.track;

/**
 * One track event handed to FYPTrack.
 */
public class FYPTrackInfo {

    private String id;
    private String desc;
    private String level;
    private String extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
