/*
 * A plain result holder that the request parsers fill and the caller reads back. data is a
 * LinkedHashMap, so keys iterate in the order they were first set.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回调结果: status, message, extraMessage and a data map. toJSON is what the bridge hands to the
 * game, e.g. {"status":0,"message":"","extraMessage":"","data":{"user_id":"..."}}.
 */
public class FYCombineResponse {

    private int status;
    private String message;
    private String extraMessage;
    private Map<String, Object> data = new LinkedHashMap<String, Object>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    /**
     * null when the key was never set.
     */
    public Object getDataValue(String key) {
        return data.get(key);
    }

    public void setDataValue(String key, Object value) {
        // Setting an existing key replaces its value but keeps its original position.
        data.put(key, value);
    }

    public String toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("message", FYStringUtils.clearNull(message));
            json.put("extraMessage", FYStringUtils.clearNull(extraMessage));
            json.put("data", new JSONObject(data));
            return json.toString();
        } catch (Exception e) {
            // A failure while building the JSON yields "" instead of an exception, so callers must
            // read an empty string as no result.
            return "";
        }
    }
}
