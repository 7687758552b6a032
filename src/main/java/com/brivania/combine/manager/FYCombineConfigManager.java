/*
 * Reads the combine_extras object from the game config asset once, in the constructor, and serves
 * its values as strings. Any read or parse failure is logged and leaves an empty object, so
 * getCombineExtra works without null checks.
 */
package com.brivania.combine.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 聚合渠道配置: the "combine_extras" object of the game config asset fy_game_config.json, read
 * once. A missing key reads as "".
 */
public class FYCombineConfigManager {

    private static FYCombineConfigManager instance;

    private JSONObject combineExtras;

    public static synchronized FYCombineConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCombineConfigManager();
        }
        return instance;
    }

    private FYCombineConfigManager() {
        try (InputStream in = FYAPP.getInstance().getApplication().getAssets().open("fy_game_config.json")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // asset makes next() throw, and the catch below absorbs that.
            combineExtras = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("combine_extras");
        } catch (Exception e) {
            FYLog.e("combine extras not read: " + e);
        }
        if (combineExtras == null) {
            combineExtras = new JSONObject();
        }
    }

    public String getCombineExtra(String key) {
        return combineExtras.optString(key);
    }
}
