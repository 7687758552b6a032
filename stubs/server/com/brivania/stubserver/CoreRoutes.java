package com.brivania.stubserver;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYSignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Core paths: the log endpoint (/log, every log one form POST), a report path for ReportUploader and
 * the polling queue (/report answers 200, /report/fail answers 500) and the anti-addiction config.
 */
public class CoreRoutes {

    /** The data /anti/health/config/get serves; a test may replace it. */
    public static JSONObject antiConfig = defaultAntiConfig();

    /** The next this many config requests answer HTTP 500. */
    public static int antiFailures;

    static void install(StubServer s) {
        s.route("/log", request -> StubServer.Reply.ok(null));
        // Reports are neither checked nor kept: /report always answers 200 and /report/fail always
        // 500, whatever the body.
        s.route("/report", request -> StubServer.Reply.ok(null));
        s.route("/report/fail", request -> StubServer.Reply.of(500, "text/plain", "fail"));
        s.route("/anti/health/config/get", request -> {
            synchronized (CoreRoutes.class) {
                if (antiFailures > 0) {
                    antiFailures--;
                    return StubServer.Reply.of(500, "text/plain", "fail");
                }
            }
            String sign = FYSignUtils.sign(request.params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
            if (!sign.equals(request.get("sign"))) {
                return StubServer.Reply.envelope(1, "sign error", null);
            }
            return StubServer.Reply.ok(antiConfig);
        });
    }

    public static JSONObject defaultAntiConfig() {
        try {
            JSONObject bracket = new JSONObject().put("section", new JSONArray().put(8).put(16))
                    .put("every_time", 5000).put("every_month", 20000).put("every_time_msg", "every time")
                    .put("every_month_msg", "every month").put("disabled_msg", "disabled");
            // current_time and the one-hour game_section are fixed when the config is built, so
            // the served window does not move with the clock until a test replaces antiConfig.
            long now = System.currentTimeMillis() / 1000;
            return new JSONObject().put("is_anti_addiction", 1).put("is_real_name", 1).put("is_pay_limit", 1)
                    .put("current_time", now).put("age_section", new JSONArray().put(1).put(18))
                    .put("game_duration", 3600).put("game_section", new JSONArray().put(now).put(now + 3600))
                    .put("pay_section", new JSONArray().put(bracket))
                    .put("game_duration_msg", "duration").put("game_section_msg", "section");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
