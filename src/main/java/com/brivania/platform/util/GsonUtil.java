/*
 * Each GsonUtil holds one Gson, made with the instance, and getGson returns that same object every
 * time.
 */
package com.brivania.platform.util;

import com.google.gson.Gson;

/**
 * Gson with the default naming, so server fields map onto the snake_case model fields.
 */
public class GsonUtil {

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
