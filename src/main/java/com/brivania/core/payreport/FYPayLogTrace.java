/*
 * Turns one pay event into a flat string map and hands it to a log service. The map holds the
 * caller's fields, then device, launch, time and game identity. The lazily made singleton owns
 * that service, and its constructor points the service at the pay log store and topic before any
 * report can run.
 */
package com.brivania.core.payreport;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYAliyuLogModel;
import com.brivania.core.trace.FYAliyunLogService;
import com.brivania.core.utils.FYDeviceInfo;

import java.util.HashMap;

/**
 * 支付日志 (events 1001-1005), sent like FYLogTrace's logs to the log endpoint.
 */

public class FYPayLogTrace {

    private static FYPayLogTrace instance = null;

    private FYAliyunLogService payLogService;

    public static FYPayLogTrace getInstance() {
        if (instance == null) {
            instance = new FYPayLogTrace();
        }
        return instance;
    }

    private FYPayLogTrace() {
        FYAliyuLogModel payModel = new FYAliyuLogModel();
        payModel.setEndpoint("https://cn-shanghai.log.aliyuncs.com");
        payModel.setProject("example-develop-tracker");
        payModel.setLogStore("mobile_pay");
        payModel.setTopic("sdk_pay");
        payLogService = new FYAliyunLogService();
        payLogService.registerAliyunLog(payModel);
    }

    public void report(FYPayLogTraceInfo info) {
        if (info == null) {
            return;
        }
        // Fields left null on the info are put into the map as null values.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("event_id", info.getEventId());
        map.put("project", info.getProject());
        map.put("project_version", info.getProjectVersion());
        map.put("desc", info.getDesc());
        map.put("open_id", info.getOpenId());
        map.put("player_id", info.getPlayerId());
        map.put("level", info.getLevel());
        map.put("extra", info.getExtra());
        map.put("os", "android");
        // A stored id that is the same for every event of this install, whereas startup_id changes
        // on each launch.
        map.put("device_id", FYDeviceInfo.getDeviceUUID());
        map.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());
        map.put("time", FYServerConfigManager.getInstance().getServerTime());
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        // Passes true, so whether the log goes out depends only on the service finding a URL.
        payLogService.addLog(map, true);
    }
}
