/*
 * Handles the server's reply to an Alipay order request and turns it into either a payment start
 * or an error callback. Each of the five branches ends the same way: it notifies the listener held
 * by FYPAAliPayStatusHolder when one is registered, reports a trace record with id 50004 and
 * description get_alipay_order, then returns. The success branch is the one exception, since it
 * sends no listener callback. Only a parsed JSON body whose status is 0 reaches JsApi.payV2, which
 * receives the body's data object. Every other outcome gives the listener status 320104 or 320106.
 */
package app.pay.alipay;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.pay.FYPay;
import com.brivania.platform.pay.bean.FYPAAliPayCallBackInfo;
import com.brivania.platform.pay.js.JsApi;
import com.brivania.platform.pay.listener.FYPAAliPayStatusHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接收支付宝订单请求的回调
 */
public class AlipayOrderResponse implements FYVolley.FYVolleyResponse {
    /**
     * Bridge that receives the order data once the reply is accepted; it is fixed at construction,
     * so one instance serves one JsApi.
     */
    public final JsApi jsApi;
    public AlipayOrderResponse(JsApi jsApi){
        this.jsApi = jsApi;
    }
    @Override
    public void onResponse(boolean isSuccess, String response, Map headers) {
        //请求失败
        if(!isSuccess){
            //回调支付状态
            if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                // On transport failure the listener gets 320106 with no message, and the trace is
                // level 1 with fixed text, since there is no body to log.
                FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                callBackInfo.setStatus(320106);
                FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
            }
            //日志上报

            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50004");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("get_alipay_order");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:1,message:网络链接失败");

            FYLogTrace.getInstance().report(traceInfo);
            return;
        }
        //回调内容为空
        if(FYStringUtils.isEmpty(response)){
            // An empty body gets 320104, the same status as an unparseable body below, so the
            // listener cannot tell these two cases apart; only the trace text differs.
            if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                callBackInfo.setStatus(320104);
                FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
            }
            //日志上报
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50004");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("get_alipay_order");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:1,message:resp为null");

            FYLogTrace.getInstance().report(traceInfo);

            return;
        }
        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
        //回调内容不可转为JSON，回调错误并上报日志
        if(jsonObject == null){
            if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                callBackInfo.setStatus(320104);
                FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
            }
            //日志上报
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50004");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("get_alipay_order");
            traceInfo.setLevel("2");
            // This trace is level 2, and its extra field is a JSON object with code 1 and the raw
            // response as message, so the unparseable text can be inspected later.
            Map map = new HashMap();
            map.put("code","1");
            map.put("message",FYStringUtils.clearNull(response));
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));

            FYLogTrace.getInstance().report(traceInfo);
            return;
        }
        //成功则用回调内容中的data参数进行支付
        JSONObject jsonData = jsonObject.optJSONObject("data");
        // A missing or non-numeric status takes -1 and is handled as an error.
        if("0".equals(String.valueOf(jsonObject.optInt("status", -1)))){
            // When data is absent, optJSONObject gives null and that null is passed on as is. This
            // branch sends no listener callback; the trace only records that the order was
            // obtained.
            jsApi.payV2(jsonData);
            //日志上报
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50004");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("get_alipay_order");
            traceInfo.setLevel("1");
            traceInfo.setExtra("code:0,message:获取支付宝订单支付成功");

            FYLogTrace.getInstance().report(traceInfo);
            return;
        }
        //返回状态不成功，回调message中的错误信息
        else {
            // optString yields an empty string when message is missing, so a body such as
            // {"status":1} gives the listener 320106 with an empty message.
            String message = String.valueOf(jsonObject.optString("message"));
            //回调支付错误
            if(FYPAAliPayStatusHolder.getInstence().getListener() != null){
                FYPAAliPayCallBackInfo callBackInfo = new FYPAAliPayCallBackInfo();
                callBackInfo.setStatus(320106);
                callBackInfo.setMessage(FYStringUtils.clearNull(message));
                FYPAAliPayStatusHolder.getInstence().getListener().callBack(callBackInfo);
            }
            //日志上报
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setId("50004");
            traceInfo.setProject("fypay");
            traceInfo.setProjectVersion(FYPay.FYPAY_VERSION);
            traceInfo.setDesc("get_alipay_order");
            traceInfo.setLevel("2");
            // The log carries the whole raw body rather than just message, so status and data are
            // kept for diagnosis.
            Map map = new HashMap();
            map.put("code","1");
            map.put("message",FYStringUtils.clearNull(response));
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));

            FYLogTrace.getInstance().report(traceInfo);
            return;
        }
    }
}
