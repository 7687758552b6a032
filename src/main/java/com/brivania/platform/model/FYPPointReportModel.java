/*
 * Plain holder for one tracking event, filled through setters and read back through getters, with
 * no validation.
 */
package com.brivania.platform.model;

/**
 * 埋点事件：事件id、事件名、属性（JSON 文本）
 */
public class FYPPointReportModel {

    private String eventId;
    private String eventName;
    /**
     * The properties are kept as serialized text, not an object, so the caller builds and parses
     * the JSON itself.
     */
    private String properties;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
