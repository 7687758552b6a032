/*
 * Stores strings, string lists and maps under keys in the app's private preferences; the list and
 * map forms are built on getString and setString.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivania.core.base.FYAPP;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Key-value store over one SharedPreferences file. A list is kept as a JSON array string, in the
 * order its items were added, without duplicates. A map is kept as a JSON object string; the
 * encrypted form is that string through FYAESUtil with the caller's key.
 */
public class FYStorageUtils {

    private static final String FILE_NAME = "fy_storage";

    private final SharedPreferences preferences;

    public FYStorageUtils() {
        preferences = FYAPP.getInstance().getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as "", which getMap and getDecryptMap turn into an empty map.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // commit writes to disk before returning, so the value is persisted once this call ends,
        // at the cost of blocking the caller.
        preferences.edit().putString(key, value).commit();
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).commit();
    }

    public synchronized List<String> getList(String listKey) {
        List<String> list = new ArrayList<String>();
        try {
            // A missing key parses as "[]"; a value that is not a JSON array is logged and read as
            // an empty list.
            JSONArray array = new JSONArray(preferences.getString(listKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        return list;
    }

    public synchronized void setListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        // Adding an item that is already present changes nothing and writes nothing.
        if (!list.contains(item)) {
            list.add(item);
            setString(listKey, new JSONArray(list).toString());
        }
    }

    public synchronized void removeListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        // Removes only the first match, which is the only one given the no-duplicate rule; nothing
        // is written when the item is absent.
        if (list.remove(item)) {
            setString(listKey, new JSONArray(list).toString());
        }
    }

    public Map getMap(String key) {
        return FYJSONUtils.jsonToMap(getString(key));
    }

    public void setMap(String key, Map map) {
        setString(key, FYJSONUtils.mapToJSON(map));
    }

    public Map getDecryptMap(String key, String encryptKey) {
        // A wrong key or altered value decrypts to "", which becomes an empty map.
        return FYJSONUtils.jsonToMap(FYAESUtil.aesCBCEDecrypt(getString(key), encryptKey));
    }

    public void setEncryptMap(String key, Map map, String encryptKey) {
        setString(key, FYAESUtil.aesCBCEncrypt(FYJSONUtils.mapToJSON(map), encryptKey));
    }
}
