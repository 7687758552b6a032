/*
 * Signs report parameters and hands them to a named request queue for sending. The constructor
 * builds the queue with a listener and ticks it once; each submit then adds one signed task and
 * ticks again.
 */
package com.brivania.gamereport2.upload;

import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * <h4>上报请求包装类</h4>
 */
public final class ReportUploader {

    private final FYRequestQueue queue;

    /**
     * This field is set before the constructor body runs, so it is already non-null when it is
     * passed to the queue.
     */
    private FYRequestQueue.FYRequestQueueListener listener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public void response(boolean success, String message, Map params, FYRequestQueueTask task) {

        }
    };
    public ReportUploader() {
        queue = new FYRequestQueue("FYGameReport2", listener);
        queue.tick();
    }

    /**
     * <h4>签名后加入上报队列并触发发送</h4>
     *
     * @param params    上报参数
     * @param url       上报地址
     * @param secretKey 上报密钥
     */
    public final void submit(Map params, String url, String secretKey) {
        if (null == queue) {
            FYLog.d("queue is null");
            return;
        }
        if (null == params) {
            FYLog.d("params is null");
            return;
        }
        String tag = FYStringUtils.getRandomUUID();
        String sign = FYSignUtils.sign(params, secretKey);
        // The signature is computed over the map before this entry exists. The caller's own map is
        // changed in place and keeps the sign key afterwards.
        params.put("sign", sign);
        FYRequestQueueTask task = new FYRequestQueueTask(tag, url, params);
        queue.addTask(task);
        queue.tick();
    }
}
