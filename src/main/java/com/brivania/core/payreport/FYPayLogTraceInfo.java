/*
 * Value object a caller fills before FYPayLogTrace.report; eventId is sent as event_id beside the
 * inherited fields.
 */
package com.brivania.core.payreport;

import com.brivania.core.trace.FYLogTraceInfo;

/**
 * 支付日志信息: the log fields of FYLogTraceInfo, with the pay event's id.
 */

public class FYPayLogTraceInfo extends FYLogTraceInfo {

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
