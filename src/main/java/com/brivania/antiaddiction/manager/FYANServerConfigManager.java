/*
 * Holds the anti-addiction settings in a lazily created singleton: enable flags, age and play-time
 * sections, daily duration, pay brackets and notice templates. Construction seeds built-in
 * defaults, and configFromServer replaces them with the config returned by ConfigRequester when
 * the status is 0. A failed request instead builds a signed parameter map and pushes it into a
 * persisted retry queue, whose listener applies the same setConfig on a later success. Outcomes
 * are reported through FYLogTrace. Server time is a stored snapshot plus elapsed boot seconds, so
 * each place that sets the snapshot also resets the boot baseline.
 */
package com.brivania.antiaddiction.manager;

import android.os.SystemClock;

import com.brivania.antiaddiction.queue.RequestQueue2;
import com.brivania.antiaddiction.request.ConfigRequester;
import com.brivania.antiaddiction.utils.TimeSection;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷服务端配置
 */

public class FYANServerConfigManager {
    /**
     * Passed to RequestQueue2 as its name when the queue is created in the constructor.
     */
    public static final String FLAG = "FYAntiAddiction";
    /**
     * Assigned on the first getInstance call and reused afterwards.
     */
    private static FYANServerConfigManager instance;
    //当前时间戳(秒)
    private Long currentTime;
    //初始化时的开机时长(秒)
    private Long mFirstOpenTime = 0L;
    /**
     * Boot seconds elapsed since the baseline; recomputed on every getServerTime call and read
     * nowhere else.
     */
    private Long mDiffTime;
    /**
     * Notice template with a {限时} placeholder; initConfig sets the default and setConfig replaces
     * it with the server's game_duration_msg.
     */
    private String mGameDurationMsg;
    private String mGameSectionMsg;
    //年龄时间段
    private JSONArray ageSection;
    //游戏时间段
    private JSONArray gameSection;
    //是否启用防沉迷
    private boolean isAntiAddiction;
    //是否启用支付限制
    private boolean isPayLimit;
    //每日游戏总时长(秒)
    private int gameDuration;
    //支付限制
    private JSONArray paySection;
    /**
     * Only touched by its deprecated accessors; nothing in this class sets or reads it.
     */
    private String platform;

    /**
     * Retry queue for failed config requests; tickTaskWithAction writes into its pending keys,
     * task map and storage directly before restarting it.
     */
    private RequestQueue2 mQueue;

    /**
     * Defaults are filled in before the queue starts. queueListener is a field initializer, so it
     * is already assigned when it is passed on the next line.
     */
    private FYANServerConfigManager() {
        initConfig();

        mQueue = new RequestQueue2(FLAG, queueListener);
        mQueue.start();
    }

    /**
     * Returns the raw snapshot, not the advanced time; use getServerTime for that. After a config
     * without current_time this is 0.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public String getGameDurationMsg() {
        return mGameDurationMsg;
    }

    public void setGameDurationMsg(String mGameDurationMsg) {
        this.mGameDurationMsg = mGameDurationMsg;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public JSONArray getAgeSection() {
        return ageSection;
    }

    public void setAgeSection(JSONArray ageSection) {
        this.ageSection = ageSection;
    }

    public JSONArray getGameSection() {
        return gameSection;
    }

    public void setGameSection(JSONArray gameSection) {
        this.gameSection = gameSection;
    }

    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }

    public void setAntiAddiction(boolean antiAddiction) {
        isAntiAddiction = antiAddiction;
    }

    public boolean isPayLimit() {
        return isPayLimit;
    }

    public void setPayLimit(boolean payLimit) {
        isPayLimit = payLimit;
    }

    public JSONArray getPaySection() {
        return paySection;
    }

    public void setPaySection(JSONArray paySection) {
        this.paySection = paySection;
    }

    @Deprecated
    public String getPlatform() {
        return platform;
    }

    @Deprecated
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(int gameDuration) {
        this.gameDuration = gameDuration;
    }

    public String getmGameSectionMsg() {
        return mGameSectionMsg;
    }

    public void setmGameSectionMsg(String mGameSectionMsg) {
        this.mGameSectionMsg = mGameSectionMsg;
    }

    /**
     * The first call runs initConfig and starts the retry queue.
     */
    public static FYANServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANServerConfigManager();
        }
        return instance;
    }

    /**
     * 从服务端获取配置
     */
    public void configFromServer() {
        ConfigRequester.getInstance().getConfig(new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String msg, Map responseHeaders) {
                // A successful response with an empty body changes nothing and reports nothing.
                if (success) {
                    if (!FYStringUtils.isEmpty(msg)) {
                        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(msg);
                        // A body that does not parse as a JSON object is reported as a failure
                        // together with the raw body.
                        if (jsonObject == null) {
                            reportInitResult("1," + msg);
                            return;
                        }
                        // A body without a numeric "status" takes -1 and is reported as a failure.
                        int mStatus = jsonObject.optInt("status", -1);
                        String status = String.valueOf(mStatus);
                        // The status is compared as text, so {"status":0} gives "0" and applies
                        // the config, while {"status":2} gives "2" and is reported as "1," plus
                        // the body.
                        if ("0".equals(status)) {
                            // data may be absent; setConfig then returns without changes, yet the
                            // result is still reported with the "0," prefix.
                            JSONObject data = jsonObject.optJSONObject("data");
                            setConfig(data);
                            reportInitResult("0," + msg);
                        } else {
                            reportInitResult("1," + msg);
                        }
                    }
                } else {
                    //请求失败时放入队列重试
                    String nonce = FYStringUtils.getRandomUUID().substring(0, 8);
                    String is_debug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
                    params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
                    params.put("device_id",FYDeviceInfo.getDeviceUUID());
                    // The timestamp comes from FYServerConfigManager's server time, not from this
                    // class's getServerTime.
                    params.put("timestamp", String.valueOf(FYServerConfigManager.getInstance().getServerTime()));
                    params.put("sdk_version", "3.3.42");
                    params.put("sign_type", "md5");
                    params.put("sign_nonce", nonce);
                    params.put("sign_version", "1.0");
                    params.put("is_debug", is_debug);
                    params.put("api_version", "1.1");
                    // Every field must already be in the map, because tickTaskWithAction signs the
                    // map as it is and then adds "sign".
                    tickTaskWithAction("health/config/get", params);
                    // The retry path reports just "1", with no response body.
                    reportInitResult("1");
                }
            }
        });
    }

    /**
     * 初始化默认配置
     */
    private void initConfig() {
        //开机时长
        mFirstOpenTime = getBootTime();
        // Both restrictions stay off until a server config enables them.
        setAntiAddiction(false);
        setPayLimit(false);

        //当前本地时间(秒)
        setCurrentTime((System.currentTimeMillis() / 1000));
        //每日游戏时长(秒)
        setGameDuration(5400);

        setmGameSectionMsg("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，未成年玩家游戏时间为周五、周末、法定节假日的{可玩时段}，请合理安排时间，享受健康生活。");
        setGameDurationMsg("您今日游戏时长已达{限时}小时，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您今日不能再开始新的游戏，请合理安排时间，享受健康生活。");

        // Default age section is the two-element array [1, 18].
        JSONArray ageSectionTemp = new JSONArray();
        ageSectionTemp.put(1);
        ageSectionTemp.put(18);
        setAgeSection(ageSectionTemp);

        //默认20点到21点为可玩时段
        JSONArray gameSectionTemp = new JSONArray();
        // getMinTime and getMaxTime read these two entries as the start and end of the playable
        // window.
        gameSectionTemp.put(TimeSection.timestampOf(20));
        gameSectionTemp.put(TimeSection.timestampOf(21));
        setGameSection(gameSectionTemp);

        // Three default pay brackets keyed by age section: [1,8] with every_time and every_month
        // both 0, [8,16] with 5000 and 20000, and [16,18] with 10000 and 40000, each carrying its
        // per-payment, monthly and disabled notice templates.
        JSONArray paySectionList = new JSONArray();

        JSONObject paySectionTemp1 = new JSONObject();
        JSONArray section1 = new JSONArray();
        JSONObject paySectionTemp2 = new JSONObject();
        JSONArray section2 = new JSONArray();
        JSONObject paySectionTemp3 = new JSONObject();
        JSONArray section3 = new JSONArray();
        // JSONObject.put throws only for invalid values such as non-finite numbers. If it did, the
        // partly filled bracket objects would still be appended below.
        try {
            section1.put(1);
            section1.put(8);
            paySectionTemp1.put("section", section1);
            paySectionTemp1.put("every_time", 0);
            paySectionTemp1.put("every_month", 0);
            paySectionTemp1.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            paySectionTemp1.put("every_month_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            paySectionTemp1.put("disabled_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");

            section2.put(8);
            section2.put(16);
            paySectionTemp2.put("section", section2);
            paySectionTemp2.put("every_time", 5000);
            paySectionTemp2.put("every_month", 20000);
            paySectionTemp2.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            paySectionTemp2.put("every_month_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            paySectionTemp2.put("disabled_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");

            section3.put(16);
            section3.put(18);
            paySectionTemp3.put("section", section3);
            paySectionTemp3.put("every_time", 10000);
            paySectionTemp3.put("every_month", 40000);
            paySectionTemp3.put("every_time_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
            paySectionTemp3.put("every_month_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
            paySectionTemp3.put("disabled_msg", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您暂不能进行游戏充值，感谢您对游戏的支持，健康系统和你一起健康成长。");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        paySectionList.put(paySectionTemp1);
        paySectionList.put(paySectionTemp2);
        paySectionList.put(paySectionTemp3);
        setPaySection(paySectionList);

    }

    /**
     * 设置服务端返回的配置
     */
    private void setConfig(JSONObject data) {
        // A null data object leaves every field unchanged, including the time snapshot and its
        // boot baseline.
        if (data == null) {
            return;
        }
        // optInt yields 0 for a missing or non-numeric key, so a missing flag is passed to
        // isEnable as "0".
        int is_anti_addiction = data.optInt("is_anti_addiction");
        int is_pay_limit = data.optInt("is_pay_limit");
        setAntiAddiction(FYStringUtils.isEnable(String.valueOf(is_anti_addiction)));
        setPayLimit(FYStringUtils.isEnable(String.valueOf(is_pay_limit)));
        // The baseline is reset together with currentTime, so getServerTime adds only the boot
        // time elapsed since this response.
        mFirstOpenTime = getBootTime();
        // A missing current_time gives 0, and getServerTime then counts from zero.
        setCurrentTime(data.optLong("current_time"));
        // optJSONArray returns null for a missing key, which replaces the default array with null;
        // getMinTime and getMaxTime then return 0.
        setAgeSection(data.optJSONArray("age_section"));
        setGameDuration(data.optInt("game_duration"));
        setGameSection(data.optJSONArray("game_section"));
        setPaySection(data.optJSONArray("pay_section"));
        setGameDurationMsg(data.optString("game_duration_msg"));
        setmGameSectionMsg(data.optString("game_section_msg"));
    }

    /**
     * Returns the snapshot taken at init or from the last config, advanced by the boot time that
     * has passed since then.
     */
    public long getServerTime() {
        // Example: a snapshot of 1000000 taken at boot second 500, read at boot second 560, gives
        // a diff of 60 and returns 1000060.
        mDiffTime = getBootTime() - mFirstOpenTime;
        long serverTime = getCurrentTime() + mDiffTime;
        return serverTime;
    }

    public long getBootTime() {
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so changing the
        // device wall clock does not shift getServerTime.
        return (SystemClock.elapsedRealtime() / 1000);
    }

    /**
     * Unlike configFromServer, this reads status as a string and handles only success. A failure,
     * an unparseable body or a non-zero status is dropped with no report.
     */
    private RequestQueue2.RequestQueueListener queueListener = new RequestQueue2.RequestQueueListener() {

        @Override
        public void onResult(boolean success, String msg) {
            if (!success) {
                return;
            }
            JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(msg);
            if (jsonObject == null) {
                return;
            }
            String status = jsonObject.optString("status", "");
            JSONObject data = jsonObject.optJSONObject("data");
            if ("0".equals(status)) {
                setConfig(data);
                reportInitResult("0," + msg);
            }

        }
    };

    /**
     * 将请求加入任务队列
     */
    private void tickTaskWithAction(String action, HashMap<String, String> params) {
        // Each guard logs and returns without enqueueing, and in that case the queue is not
        // restarted either.
        if (mQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }
        if (params == null) {
            FYLog.d("params is null");
            return;
        }
        String taskId = FYStringUtils.getRandomUUID();
        String url = ApiHost.getInstance().getBaseUrl() + action;
        // The signature is computed over the params before "sign" is added, so it does not cover
        // itself.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);

        // The task fields are checked before enqueueing; an empty id or URL is only logged and the
        // task is skipped.
        RequestQueue2 queue = mQueue;
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            // Holds the queue's monitor while adding the pending key, the in-memory task and the
            // stored copy, so other code that locks the same object sees all three or none.
            synchronized (queue) {
                String key = queue.buildKey(task.getTaskId());
                queue.pendingKeys.add(key);
                queue.tasks.put(key, task);
                //持久化任务，以便重启后继续
                String storageKey = queue.buildKey(task.getTaskId());
                // The key is added to the stored list under REQUEST_QUEUE_LIST, and the task's map
                // is saved separately under its own key.
                queue.storage.setListItem(queue.buildKey("REQUEST_QUEUE_LIST"), storageKey);
                Map taskParams = task.getMap();
                // The map is stored in plain form when the queue has no encryptKey, otherwise
                // encrypted with it.
                if (FYStringUtils.isEmpty(queue.encryptKey)) {
                    queue.storage.setMap(storageKey, taskParams);
                } else {
                    queue.storage.setEncryptMap(storageKey, taskParams, queue.encryptKey);
                }
            }
        }
        // Runs even when the task was skipped above.
        mQueue.start();
    }

    /**
     * 上报初始化结果
     */
    private void reportInitResult(String errorMessage) {
        // Every call sends the same trace id, level and description; success or failure shows only
        // in errorMessage through its "0," or "1," prefix.
        FYLogTraceInfo logTraceInfo = new FYLogTraceInfo();
        logTraceInfo.setLevel("1");
        logTraceInfo.setId("11014");
        logTraceInfo.setDesc("init_result");
        Map<String, Object> info = new HashMap<>();
        info.put("message", "获取防沉迷配置");
        info.put("errorMessage", errorMessage);
        // code is "0" whatever the outcome.
        info.put("code", "0");
        logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(info)));
        logTraceInfo.setProjectVersion("3.3.42");
        logTraceInfo.setProject("anti");
        FYLogTrace.getInstance().report(logTraceInfo);
    }

    /**
     * Returns the first entry of gameSection only when it has at least two entries, otherwise 0.
     * optLong also gives 0 for a non-numeric entry.
     */
    public long getMinTime() {
        long time = 0;
        if (gameSection != null && gameSection.length() > 1) {
            time = gameSection.optLong(0);
        }
        return time;
    }

    /**
     * Same rule as getMinTime, reading the second entry as the end of the window.
     */
    public long getMaxTime() {
        long time = 0;
        if (gameSection != null && gameSection.length() > 1) {
            time = gameSection.optLong(1);
        }
        return time;
    }

}
