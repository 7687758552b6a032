/*
 * Reads the asset through readConfig, which FYCUrlService also calls, so each of the two
 * singletons opens and parses the file once. Both need FYAPP to hold the Application already.
 * Before that, the asset cannot be read, readConfig falls back to an empty object, and the cached
 * fields stay "" for the life of the process.
 */
package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The game's config, read once from the packaged asset fy_game_config.json: a flat JSON object
 * with FY_GAME_APPID, FY_GAME_APPKEY, FY_GAME_CHANNELID, FY_GAME_COMPANYID, FY_GAME_ORIENTATION
 * and FY_GAME_DEBUG as strings, and "game_extras" as an object of strings. A missing key reads
 * as "".
 */
public class FYCoreConfigManager {

    static final String CONFIG_ASSET = "fy_game_config.json";

    private static FYCoreConfigManager instance;

    /**
     * Public fields read directly by the request builders: FY_GAME_APPKEY is the signing key, and
     * FY_GAME_APPID and FY_GAME_CHANNELID go out as app_id and channel_id.
     */
    public String FY_GAME_APPID;
    public String FY_GAME_APPKEY;
    public String FY_GAME_CHANNELID;
    public String FY_GAME_COMPANYID;
    public String FY_GAME_ORIENTATION;
    public String FY_GAME_DEBUG;

    private JSONObject gameExtras;

    public static synchronized FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    private FYCoreConfigManager() {
        JSONObject config = readConfig();
        FY_GAME_APPID = config.optString("FY_GAME_APPID");
        FY_GAME_APPKEY = config.optString("FY_GAME_APPKEY");
        FY_GAME_CHANNELID = config.optString("FY_GAME_CHANNELID");
        FY_GAME_COMPANYID = config.optString("FY_GAME_COMPANYID");
        FY_GAME_ORIENTATION = config.optString("FY_GAME_ORIENTATION");
        FY_GAME_DEBUG = config.optString("FY_GAME_DEBUG");
        // A missing or non-object "game_extras" becomes an empty object, so getGameExtra returns
        // "" instead of failing.
        gameExtras = config.optJSONObject("game_extras");
        if (gameExtras == null) {
            gameExtras = new JSONObject();
        }
    }

    public String getGameExtra(String key) {
        return gameExtras.optString(key);
    }

    /**
     * The config asset as JSON; an empty object when it is missing or malformed.
     */
    static JSONObject readConfig() {
        try (InputStream in = FYAPP.getInstance().getApplication().getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and with a non-empty buffer it never returns 0, so
            // this loop copies the whole asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character
            // split across two reads stays intact.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            FYLog.e("game config not read: " + e);
            return new JSONObject();
        }
    }
}
