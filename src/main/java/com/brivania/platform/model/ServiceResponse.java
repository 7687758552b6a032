/*
 * Plain holder for one account-server reply: an int status, a message, and a string-keyed data map
 * that HttpService fills.
 */
package com.brivania.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's answer {status, message, data}. "data" holds the JSON text of the data
 * field.
 */
public class ServiceResponse {

    private int status;
    private String message;
    /**
     * Starts empty, so getDataValue returns null for any key never set, such as "data" after a
     * network failure.
     */
    private Map<String, Object> dataMap = new HashMap<>();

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

    public Object getDataValue(String key) {
        return dataMap.get(key);
    }

    public void setDataValue(String key, Object value) {
        dataMap.put(key, value);
    }
}
