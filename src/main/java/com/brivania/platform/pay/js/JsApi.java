/*
 * Handles JSON messages that a web page sends through the JavaScript bridge, branching on the
 * "action" field. "startAliPay" and "startWxPay" record payment URLs and order ids in the shared
 * FYPAWXPayInfo singleton and send trace events, and the Alipay branch also requests order details
 * through AlipayOrderRequest. "setOrderId" stores the order id that is used in results. "backGame"
 * ends a payment: it maps the page's status to a result code, traces it, clears the stored URLs,
 * closes the top activity and calls the registered pay listener. payV2 turns Alipay order fields
 * into a signed query string for AlipayPayTask.
 */
package com.brivania.platform.pay.js;

import app.pay.alipay.AlipayOrderResponse;
import app.pay.alipay.AlipayPayTask;
import app.pay.alipay.AlipayResultHandler;
import app.pay.request.AlipayOrderRequest;
import app.pay.util.ParamEncoder;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.core.webview.CompletionHandler;
import com.brivania.platform.pay.FYPay;
import com.brivania.platform.pay.bean.FYPAPayCallbakInfo;
import com.brivania.platform.pay.bean.FYPAWXPayInfo;
import com.brivania.platform.pay.listener.FYPAListenerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsApi {

	public static final int SDK_PAY_FLAG = 1;

	public Handler mHandler = new AlipayResultHandler(this);


	/**
	 * Messages are ignored if they do not parse to a JSON object, have no data object, or carry an
	 * action other than the four handled here.
	 */
	@JavascriptInterface
	public void asynHandler(Object object, CompletionHandler<String> handler) {
		JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(String.valueOf(object));
		if (jsonObject != null) {
			String action = jsonObject.optString("action");
			if ("backGame".equals(action)) {
				JSONObject data = jsonObject.optJSONObject("data");
				FYLog.d(object);
				if (data != null) {
					// optInt yields 0 for a missing status, so such a message lands in the last
					// branch. Status 1 gives code 0 and trace "0". Status 2 gives 320102 and trace
					// "2". Any other value gives 320101, with the raw message as the callback text
					// and a trace of "1" followed by that message.
					int status = data.optInt("status");
					FYLog.d(status);
					FYPAPayCallbakInfo payCallbakInfo = new FYPAPayCallbakInfo();
					if (status == 1) {
						payCallbakInfo.setStatus(0);
						String message = "0";
						reportPayResult(message);
					} else if (status == 2) {
						payCallbakInfo.setStatus(320102);
						String message = "2";
						reportPayResult(message);
					} else if (status == 3) {
						payCallbakInfo.setStatus(320101);
						payCallbakInfo.setMessage(String.valueOf(object));
						String message = "1" + object;
						reportPayResult(message);
					} else {
						payCallbakInfo.setStatus(320101);
						payCallbakInfo.setMessage(String.valueOf(object));
						String message = "1" + object;
						reportPayResult(message);
					}
					// The per-payment URLs and the WeChat order id are reset before the callback.
					// The order id from setOrderId is kept and is used below.
					FYPAWXPayInfo.getInstance().setAliPayUrl("");
					FYPAWXPayInfo.getInstance().setWxPayurl("");
					FYPAWXPayInfo.getInstance().setWxOrderId("");
					FYAPP.getInstance().getTopActivity().finish();
					// Only statuses 1 and 2 arrive here with no message, so their callback carries
					// the stored order id instead.
					if (FYStringUtils.isEmpty(payCallbakInfo.getMessage())) {
						payCallbakInfo.setMessage(FYStringUtils.clearNull(FYPAWXPayInfo.getInstance().getOrderId()));
					}
					// If no listener is registered, the result is only traced and never delivered.
					if (FYPAListenerHolder.getInstence().getListener() != null) {
						FYPAListenerHolder.getInstence().getListener().fypaPayCallback(payCallbakInfo);
					}
				}

			} else if ("startAliPay".equals(action)) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					String order = data.optString("alipayOrderId");
					String alipayurl = data.optString("resultUrl");
					// Only one payment URL is kept at a time: starting Alipay blanks the WeChat
					// URL, and the WeChat branch does the reverse.
					FYPAWXPayInfo.getInstance().setAliPayUrl(alipayurl);
					FYPAWXPayInfo.getInstance().setWxPayurl("");
					getAlipayFromSerVer(order);

					FYLogTraceInfo info = new FYLogTraceInfo();
					info.setId("50003");
					info.setProject("fypay");
					info.setProjectVersion(FYPay.FYPAY_VERSION);
					info.setDesc("alipay");
					info.setExtra("code:0,message:"+FYJSONUtils.jsonObjectToJSON(jsonObject));
					info.setLevel("1");
					FYLogTrace.getInstance().report(info);
				}

			} else if ("startWxPay".equals(action)){
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					String order = data.optString("wxpayOrderId");
					String wxurl = data.optString("resultUrl");
					FYPAWXPayInfo.getInstance().setWxOrderId(order);
					FYPAWXPayInfo.getInstance().setWxPayurl(wxurl);
					FYPAWXPayInfo.getInstance().setAliPayUrl("");


					FYLogTraceInfo info = new FYLogTraceInfo();
					info.setId("50006");
					info.setProject("fypay");
					info.setProjectVersion(FYPay.FYPAY_VERSION);
					info.setDesc("weixin_pay");
					info.setExtra("code:0,message:"+FYJSONUtils.jsonObjectToJSON(data));
					info.setLevel("1");
					FYLogTrace.getInstance().report(info);
				}
			} else if ("setOrderId".equals(action)) {
				JSONObject data = jsonObject.optJSONObject("data");
				if(data != null){
					String orderId = data.optString("orderId");
					FYPAWXPayInfo.getInstance().setOrderId(orderId);
				}
			}
		}
	}

	/**
	 * Trace 50002 always carries code "0" plus the status-derived message, for example message "2"
	 * for status 2.
	 */
	private void reportPayResult(String message) {
		FYLogTraceInfo info = new FYLogTraceInfo();
		info.setId("50002");
		info.setProject("fypay");
		info.setProjectVersion(FYPay.FYPAY_VERSION);
		info.setDesc("pay_result");
		info.setLevel("1");
		Map extra = new HashMap();
		extra.put("code", "0");
		extra.put("message", FYStringUtils.clearNull(message));
		info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
		FYLogTrace.getInstance().report(info);
	}

	//支付宝支付
	private void getAlipayFromSerVer(String order) {
		// Creates the shared request object on first use and reuses it afterwards.
		if(AlipayOrderRequest.instance==null) AlipayOrderRequest.instance =new AlipayOrderRequest();
		AlipayOrderRequest.instance.requestAlipay(order, new AlipayOrderResponse(this));
	}

	/**
	 * Missing fields become empty strings through optString. The pairs follow the HashMap's
	 * iteration order. The loop stops one short, so the last pair gets no trailing "&", and then
	 * the URL-encoded sign is appended. The map always holds nine keys, so fields is never empty.
	 * The finished string runs in AlipayPayTask on a new thread, away from the caller's thread.
	 */
	public void payV2(JSONObject jsonObject) {

			String app_id = jsonObject.optString("app_id");
			String biz_content = jsonObject.optString("biz_content");
			String charset = jsonObject.optString("charset");
			String method = jsonObject.optString("method");
			String sign_type = jsonObject.optString("sign_type");
			String timestamp = jsonObject.optString("timestamp");
			String sign = jsonObject.optString("sign");
			String notify_url=jsonObject.optString("notify_url");
			String version=jsonObject.optString("version");
			String format=jsonObject.optString("format");

			Map<String, String> params = new HashMap<>();

			params.put("app_id", app_id);
			params.put("biz_content",biz_content);
			params.put("charset", charset);
			params.put("format", format);
			params.put("method", method);
			params.put("notify_url", notify_url);
			params.put("sign_type", sign_type);
			params.put("timestamp", timestamp);
			params.put("version", version);
			StringBuilder builder = new StringBuilder();
			List<String> fields = new ArrayList<String>(params.keySet());
			for (int i = 0; i < fields.size() - 1; i++) {
				String field = fields.get(i);
				builder.append(ParamEncoder.encodeParam
						(field, params.get(field), true));
				builder.append("&");
			}
			String last = fields.get(fields.size() - 1);
			builder.append(ParamEncoder.encodeParam(last, params.get(last), true));
			String orderInfoEncoded = builder.toString();
			String url = orderInfoEncoded+"&sign=" + FYURLUtils.urlEncode(sign);
			FYLog.d(url);
			Runnable payRunnable= new AlipayPayTask(this,url);
			Thread payThread = new Thread(payRunnable);
			payThread.start();

	}

}
