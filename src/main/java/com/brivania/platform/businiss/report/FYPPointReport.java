/*
 * Sends product events: track puts the event fields, the server time and the current login ids
 * into the common request parameters and hands them to one ReportUploader made with the singleton.
 * The upload URL and signing key are read again on each call, so they follow whatever the config
 * managers hold at that moment.
 */
package com.brivania.platform.businiss.report;

import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.gamereport2.upload.ReportUploader;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPURLManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.service.HttpService;

import java.util.Map;

/**
 * Product events (5001-5022). Each one goes signed with the app key, with the account request
 * fields and the logged-in user, through the report upload queue to the report server's "/event".
 */
public class FYPPointReport {

    private static FYPPointReport instance;
    private ReportUploader uploader;

    private FYPPointReport() {
        uploader = new ReportUploader();
    }

    public static FYPPointReport getInstance() {
        if (instance == null) {
            instance = new FYPPointReport();
        }
        return instance;
    }

    public void track(FYPPointReportModel model) {
        // A null model is dropped without a report, and nothing is queued.
        if (model == null) {
            return;
        }
        LoginModel loginModel = FYModelManager.getInstance().getLoginModel();
        // The event fields are put after the common ones, so a common field with the same key
        // would be replaced by the value set here.
        Map<String, String> params = HttpService.buildCommonParams();
        params.put("event_id", FYStringUtils.clearNull(model.getEventId()));
        params.put("event_name", FYStringUtils.clearNull(model.getEventName()));
        params.put("properties", FYStringUtils.clearNull(model.getProperties()));
        // The time comes from FYServerConfigManager.getServerTime, not from the device clock.
        params.put("event_time", FYServerConfigManager.getInstance().getServerTime());
        // Null ids become "" through clearNull; the ids are whatever the current LoginModel holds
        // when track runs.
        params.put("union_id", FYStringUtils.clearNull(loginModel.getUnion_id()));
        params.put("open_id", FYStringUtils.clearNull(loginModel.getOpen_id()));
        uploader.submit(params, FYPURLManager.getInstance().getBaseReportURL() + "/event",
                InitConfig.getInstance().getmAppKey());
    }
}
