/*
 * Posts each log map as a form body to a URL chosen on every call from the environment and the
 * registered model.
 */
package com.brivania.core.trace;

import com.android.volley.Request;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志发送: each log is one form POST of its fields. Environment "dev" sends to the dev URL map's
 * FY_LOG_URL (nothing is sent when the map has none), any other environment to the model's
 * endpoint.
 */

public class FYAliyunLogService {

    private FYAliyuLogModel model;

    /**
     * One request helper shared by every log this service sends.
     */
    private FYVolley volley = new FYVolley(Request.Method.POST);

    public void registerAliyunLog(FYAliyuLogModel model) {
        this.model = model;
    }

    /**
     * isReport false drops the log; FYLogTrace passes its server switch here.
     */
    public void addLog(HashMap<String, String> log, boolean isReport) {
        // Until registerAliyunLog is called, model is null and every log is dropped.
        if (!isReport || log == null || model == null) {
            return;
        }
        String url = model.getEndpoint();
        // The environment is read on each call, so switching it affects the next log.
        if ("dev".equals(FYCUrlService.getInstance().getEnvironmentType())) {
            Map<String, String> urlMap = FYCUrlService.getInstance().getDevURLMap();
            url = urlMap == null ? null : urlMap.get("FY_LOG_URL");
        }
        if (FYStringUtils.isEmpty(url)) {
            FYLog.d("log url empty");
            return;
        }
        // No listener is given, so the outcome of the send is not observed.
        volley.request(url, log, null);
    }
}
