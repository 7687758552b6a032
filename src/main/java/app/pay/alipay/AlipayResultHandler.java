/*
 * Turns the Alipay SDK's result message into a status callback on the listener held by
 * FYPAAliPayStatusHolder. Only an SDK_PAY_FLAG message whose map has resultStatus "9000" yields
 * 320105. A null map, any other resultStatus, or any other message tag yields 320106. Nothing is
 * called when no listener is registered, and the result text is only logged.
 */
package app.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivania.core.utils.FYLog;
import com.brivania.platform.pay.bean.FYPAAliPayCallBackInfo;
import com.brivania.platform.pay.js.JsApi;
import com.brivania.platform.pay.listener.FYPAAliPayStatusHolder;

import java.util.Map;
import java.util.Set;

public class AlipayResultHandler extends Handler {
    /**
     * The JsApi argument is accepted but not kept; the handler works only from the message and the
     * status holder.
     */
    public AlipayResultHandler(JsApi jsApi){

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case JsApi.SDK_PAY_FLAG: {
                // msg.obj is expected to be the map that AlipayPayTask posts; an object that is
                // not a Map throws ClassCastException here.
                Map<String, String> rawResult = (Map<String, String>) msg.obj;
                String resultStatus = null;
                String resultInfo = null;
                // A null map leaves resultStatus null, which falls through to the 320106 branch
                // below.
                if (rawResult == null) {
                    resultInfo = null;
                } else {
                    // Keys are matched by name, so the order in which the map yields them does not
                    // matter; memo is read but does not affect the outcome.
                    Set<String> keys = rawResult.keySet();
                    for (String key : keys) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = rawResult.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = rawResult.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            String memo = rawResult.get(key);
                        }
                    }
                }
                FYLog.d(resultInfo);
                FYLog.d(resultStatus);
                //9000 表示支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                        //支付宝状态回调
                        FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                        callBackInfo.setStatus(320105);
                        FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
                    }
                } else {
                    if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                        FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                        callBackInfo.setStatus(320106);
                        FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
                    }

                }
                break;
            }
            // A message with any tag other than SDK_PAY_FLAG is reported to the listener as a
            // payment failure rather than ignored.
            default:
                if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                    FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                    callBackInfo.setStatus(320106);
                    FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
                }

                break;
        }
    };
}
