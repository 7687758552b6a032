/*
 * Sends trace logs to one of two remote log services: a track service for debug and warning
 * entries and an error service for error and crash entries. The constructor runs once through the
 * lazily created singleton. It configures both services with the same endpoint and credentials,
 * choosing project and directory names by environment type. report turns the numeric level into a
 * word and builds a flat string map of the entry plus device, network, app and server-time fields.
 * It then passes that map, with the matching server-config switch, to the chosen service.
 */
package com.brivania.core.trace;

import com.brivania.cedar.FYCedar;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYTimeUtils;

import java.util.HashMap;

public class FYLogTrace {

    public static final String FLAG = "FYCoreTraceServiceRequestQueueFlag";

    private static FYLogTrace instance = null;

    private FYAliyunLogService errorLogService,trackLogService;

    public static FYLogTrace getInstance(){
        // The instance is created on the first call, which also registers both log services.
        if (instance == null){
            instance = new FYLogTrace();
        }
        return instance;
    }

    private FYLogTrace(){

        FYAliyuLogModel trackModel = new FYAliyuLogModel();
        FYAliyuLogModel errorModel = new FYAliyuLogModel();
        trackModel.setEndpoint("https://cn-shanghai.log.aliyuncs.com");
        errorModel.setEndpoint("https://cn-shanghai.log.aliyuncs.com");

        // "dev" and "sit" send track logs to separate test directories, and any other value,
        // including null, uses the production track names. The error model gets the same project
        // and "sdk_error" directory in every case.
        String environment = FYCUrlService.getInstance().getEnvironmentType();

        if("dev".equals(environment)) {
            trackModel.setProject("sit-example-develop-tracker");
            trackModel.setDirectryName("sdk_track_dev");

            errorModel.setProject("example-develop-tracker");
            errorModel.setDirectryName("sdk_error");
        }else if("sit".equals(environment)) {
            trackModel.setProject("sit-example-develop-tracker");
            trackModel.setDirectryName("sdk_track_sit");

            errorModel.setProject("example-develop-tracker");
            errorModel.setDirectryName("sdk_error");
        }else {
            trackModel.setProject("example-develop-tracker");
            trackModel.setDirectryName("sdk_track");

            errorModel.setProject("example-develop-tracker");
            errorModel.setDirectryName("sdk_error");
        }

        trackModel.setDropDelayLog("1");
        trackModel.setLogStore("mobile_track");

        // Both models below share the credential pair obtained here.
        String ak = FYCedar.m3("tXljngcRtQdgm40qbZmIFRxJQceZgXV5f2BNe8XZydtrZCzpf7LjB5ReOWbb/opb","NVsyyv9ET7QYRJ4gj5BW8Sh0-m2VyOe73SXgmy5QCnE","1");
        String sk = FYCedar.m3("tXljngcRtQdgm40qbZmIFRxJQceZgXV5f2BNe8XZydtrZCzpf7LjB5ReOWbb/opb","7zSrCth1IbMNxRrQilBeKrkialuMbt7bi0tweE9Jsto","1");

        trackModel.setAccessKeyId(ak);
        trackModel.setAccessKeySecret(sk);
        trackModel.setTopic("sdk_track");

        errorModel.setLogStore("mobile_error");
        errorModel.setAccessKeyId(ak);
        errorModel.setAccessKeySecret(sk);
        errorModel.setTopic("sdk_error");
        errorModel.setDropDelayLog("1");

        // Each service is registered with its model here, before any report call adds logs to it.
        trackLogService = new FYAliyunLogService();
        trackLogService.registerAliyunLog(trackModel);

        errorLogService = new FYAliyunLogService();
        errorLogService.registerAliyunLog(errorModel);

    }

    public void report(FYLogTraceInfo traceInfo) {

        if (traceInfo == null)
        {
            return;
        }

        // "1" and "2" go to the track service under isReportLogIfNeed; "3" and "4" go to the error
        // service under isReportErrorLogIfNeed. Any other level, including null, is dropped. The
        // level is rewritten on the caller's traceInfo before the map is built, so the map's
        // "level" holds the word.
        if ("3".equals(traceInfo.getLevel()))
        {
            traceInfo.setLevel("error");

            //加载错误日志开关
            boolean reportErrorTrackLog = FYServerConfigManager.getInstance().isReportErrorLogIfNeed();

            HashMap<String,String> map = buildLogMap(traceInfo);

            errorLogService.addLog(map,reportErrorTrackLog);

        }else if ("1".equals(traceInfo.getLevel()))
        {

            traceInfo.setLevel("debug");

            HashMap<String,String> map = buildLogMap(traceInfo);

            //加载链路日志开关
            boolean reportLine = FYServerConfigManager.getInstance().isReportLogIfNeed();

            trackLogService.addLog(map,reportLine);

        }else if ("2".equals(traceInfo.getLevel()))
        {
            traceInfo.setLevel("warn");

            HashMap<String,String> map = buildLogMap(traceInfo);

            //加载链路日志开关
            boolean reportLine = FYServerConfigManager.getInstance().isReportLogIfNeed();

            trackLogService.addLog(map,reportLine);

        }else if ("4".equals(traceInfo.getLevel()))
        {
            traceInfo.setLevel("crash");

            //加载错误日志开关
            boolean reportErrorLog = FYServerConfigManager.getInstance().isReportErrorLogIfNeed();

            HashMap<String,String> map = buildLogMap(traceInfo);

            errorLogService.addLog(map,reportErrorLog);
        }

    }

    /**
     * 构建日志map
     */
    private HashMap buildLogMap(FYLogTraceInfo traceInfo)
    {

        String timeDesc = "";
        try {

            // The server time string is parsed as a long and formatted. If parsing or formatting
            // throws, the raw string is used instead; a non-numeric value goes into "time"
            // unchanged.
            timeDesc = FYTimeUtils.format(Long.parseLong(FYServerConfigManager.getInstance().getServerTime()),"yyyy-MM-dd HH:mm:ss");

        }catch (Exception e){

            //异常
            timeDesc = FYServerConfigManager.getInstance().getServerTime();

        }

        final HashMap<String,String> map = new HashMap();
        map.put("project",traceInfo.getProject());
        map.put("id",traceInfo.getId());
        map.put("desc",traceInfo.getDesc());
        map.put("level",traceInfo.getLevel());
        map.put("os","android");
        map.put("os_version", FYDeviceInfo.getOSVersion());
        map.put("project_version",traceInfo.getProjectVersion());
        map.put("startup_id",FYServerConfigManager.getInstance().getStartUpId());
        map.put("time",timeDesc);

        // Entries with id "0000" carry the random device id instead of the device UUID.
        if("0000".equals(traceInfo.getId())){

            map.put("device_id",FYDeviceInfo.getRandomDeviceId());

        }else{

            map.put("device_id",FYDeviceInfo.getDeviceUUID());

        }

        map.put("device_name",FYDeviceInfo.getDeviceModel());
        map.put("network", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));
        map.put("extra",traceInfo.getExtra());
        // The app and channel ids come from the core config fields, not from traceInfo.
        map.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        map.put("open_id",traceInfo.getOpenId());
        map.put("player_id",traceInfo.getPlayerId() );
        map.put("channel_id",FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        return map;

    }

}
