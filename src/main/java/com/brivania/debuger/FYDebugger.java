/*
 * Collects developer-center data in one process-wide instance: registrations replace or append
 * entries in memory, sent records and logs are added to a list, and each such call also writes a
 * tagged Gson dump through FYLog. getSDKVersion reads the registered versions back, filtered by
 * module. Methods that touch the collections are synchronized on the instance, so calls from
 * different threads do not interleave.
 */
package com.brivania.debuger;

import com.brivania.core.utils.FYLog;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebugerVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发者中心: keeps what is registered and sent in memory and writes each entry to FYLog as JSON.
 */

public class FYDebugger {

    private static FYDebugger instance;

    private Gson gson = new Gson();

    private FYDRegistGameVersionInfo gameVersion;

    //module -> 版本
    private Map<String, FYDRegistVersionInfo> versions = new LinkedHashMap<>();

    private List<FYDRegistModuleInfo> modules = new ArrayList<>();

    private List<Object> records = new ArrayList<>();

    //sdk -> 上报的版本信息
    private Map<String, String> sdkVersions = new HashMap<>();

    /**
     * Created lazily and synchronized on the class, so all callers share one instance.
     */
    public static synchronized FYDebugger getInstance() {
        if (instance == null) {
            instance = new FYDebugger();
        }
        return instance;
    }

    public synchronized void registGameVersion(FYDRegistGameVersionInfo info) {
        gameVersion = info;
        write("registGameVersion", info);
    }

    public synchronized void registVersion(FYDRegistVersionInfo info) {
        // Keyed by getModule, so registering the same module again replaces its entry, while
        // LinkedHashMap keeps the position of the first insertion.
        versions.put(info.getModule(), info);
        write("registVersion", info);
    }

    public synchronized void registModule(FYDRegistModuleInfo info) {
        // Unlike versions this is a list, so registering the same module twice keeps both entries.
        modules.add(info);
        write("registModule", info);
    }

    public synchronized void send(FYDebuggerInfo info) {
        records.add(info);
        write("send", info);
    }

    public synchronized void sendVersion(FYDebugerVersionInfo info) {
        records.add(info);
        write("sendVersion", info);
    }

    public synchronized void log(FYDebuggerLogInfo info) {
        records.add(info);
        write("log", info);
    }

    /**
     * JSON of the registered versions of the given modules (all of them when modules is null).
     */
    public synchronized String getSDKVersion(String sdkName, List<String> modules) {
        // Example: with versions for a and b, modules=[b] gives {"sdk":name,"versions":[b's
        // entry]}; an empty list gives an empty array, and null keeps all. Each entry writes
        // module, verSion and language, and Gson leaves out null fields.
        List<FYDRegistVersionInfo> list = new ArrayList<>();
        for (FYDRegistVersionInfo info : versions.values()) {
            if (modules == null || modules.contains(info.getModule())) {
                list.add(info);
            }
        }
        // A HashMap, so the order of "sdk" and "versions" in the JSON is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("sdk", sdkName);
        map.put("versions", list);
        return gson.toJson(map);
    }

    public synchronized void reportSDKVersion(String sdkName, String json) {
        sdkVersions.put(sdkName, json);
    }

    /**
     * Only writes a log line; unlike reportSDKVersion it stores nothing.
     */
    public void logSDKVersion(String sdkName, String json) {
        FYLog.d("FYDebugger sdkVersion " + sdkName + ":" + json);
    }

    private void write(String action, Object info) {
        // Gson writes the model's private fields by name, so renaming a model field changes these
        // log lines.
        FYLog.d("FYDebugger " + action + ":" + gson.toJson(info));
    }
}
