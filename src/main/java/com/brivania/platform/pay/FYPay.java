/*
 * Entry point of the payment module, reached through a lazily created shared instance. doInit
 * stores the pay listener and init info in their holder singletons, then reports status 0 straight
 * back to the listener. pay reads the WeChat app ID and the app key from that stored init info, so
 * doInit is expected to run first. pay then logs a trace event, saves the order in FYPAPayInfoUtil
 * and clears the shared pay URLs. It builds signed request parameters that include whether Alipay
 * and WeChat are available on the device, and opens FYPAWebActivity on the resulting pay URL.
 */
package com.brivania.platform.pay;

import app.pay.request.AlipayOrderRequest;
import app.pay.url.PayUrlProvider;

import android.content.Intent;
import android.net.Uri;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.platform.pay.activity.FYPAWebActivity;
import com.brivania.platform.pay.bean.FYPAInitCallbackInfo;
import com.brivania.platform.pay.bean.FYPAInitInfo;
import com.brivania.platform.pay.bean.FYPAInitInfoUtil;
import com.brivania.platform.pay.bean.FYPAPayInfo;
import com.brivania.platform.pay.bean.FYPAPayInfoUtil;
import com.brivania.platform.pay.bean.FYPAWXPayInfo;
import com.brivania.platform.pay.listener.FYPAListenerHolder;
import com.brivania.platform.pay.listener.FYPAPayListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单例-支付SDK
 */
public class FYPay {
    /**
     * Returned by version() and sent as the project version in the pay trace.
     */
    public static final String FYPAY_VERSION = "3.3.29";
    public static final String INTERNAL_VERSION = "10124";
    /**
     * Public and assignable from outside; getInstance creates it only when it is still null.
     */
    public static FYPay instance;
    public FYPAPayListener listener;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FYPay getInstance(){
        if(instance == null){
            instance = new FYPay();
        }
        return instance;
    }

    /**
     * 初始化
     * @param initInfo  初始化参数
     * @param paListener  支付回调
     */
    public void doInit(FYPAInitInfo initInfo,FYPAPayListener paListener){
        // The listener is stored before the callback, so the holder already has it when
        // fypaInitCallback runs.
        FYPAListenerHolder.getInstence().setListener(paListener);
        FYPAInitInfoUtil.getInstance().setInitInfo(initInfo);

        FYPAInitCallbackInfo callbackInfo = new FYPAInitCallbackInfo();
        // Status 0 is sent every time, and initInfo is not inspected here.
        callbackInfo.setStatus(0);
        // A null paListener throws NullPointerException at this call, after the holders have
        // already been updated.
        paListener.fypaInitCallback(callbackInfo);
    }

    /**
     * 支付接口
     * @param payInfo 支付参数
     */
    public void pay(FYPAPayInfo payInfo){
        // The trace event is reported before any request work, so it is logged even if a later
        // step fails.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("50001");
        info.setProject("fypay");
        info.setProjectVersion(FYPAY_VERSION);
        info.setDesc("pay");
        Map<String,String> extra = new HashMap<>();
        extra.put("code","0");
        extra.put("message","订单信息");
        extra.put("orderId",payInfo.getAppOrderId());
        extra.put("openId",payInfo.getOpenId());
        extra.put("unionId",payInfo.getUnionId());
        extra.put("amount",payInfo.getAmount());
        extra.put("goodsId",payInfo.getGoodsId());
        // The extra fields go through a HashMap, so their order in the JSON is not the order in
        // which they were put.
        info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);

        // The order is stored in the shared holder and read back below, so those reads return this
        // payInfo's values.
        FYPAPayInfoUtil.getInstance().setPayInfo(payInfo);
        // Clears the URLs and WeChat order ID kept in the shared FYPAWXPayInfo, so values from an
        // earlier order do not carry over.
        FYPAWXPayInfo.getInstance().setAliPayUrl("");
        FYPAWXPayInfo.getInstance().setWxPayurl("");
        FYPAWXPayInfo.getInstance().setWxOrderId("");

        if(AlipayOrderRequest.instance == null){
            AlipayOrderRequest.instance = new AlipayOrderRequest();
        }
        // The common parameters come first; the order fields are added on top of them in the same
        // map.
        Map<String,String> requestParams = AlipayOrderRequest.instance.buildCommonParams();

        String pay_amount = FYPAPayInfoUtil.getInstance().getPayInfo().getAmount();
        String goods_id = FYPAPayInfoUtil.getInstance().getPayInfo().getGoodsId();
        String goods_name = FYPAPayInfoUtil.getInstance().getPayInfo().getGoodsName();
        String app_order_id = FYPAPayInfoUtil.getInstance().getPayInfo().getAppOrderId();
        String app_callback_uri = FYPAPayInfoUtil.getInstance().getPayInfo().getAppCallbackUrl();
        String app_callback_ext = FYPAPayInfoUtil.getInstance().getPayInfo().getAppCallbackExt();


        // Alipay counts as available only if some installed activity resolves this scheme;
        // otherwise enable_alipay is "0".
        Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // Needs a current top activity; its package manager is used for the lookup.
        if(aliPayIntent.resolveActivity(FYAPP.getInstance().getTopActivity().getPackageManager()) == null){
            aliPayIntent = null;
        }
        String enable_alipay = (aliPayIntent == null)?"0":"1";

        String wx_app_id = FYPAInitInfoUtil.getInstance().getInitInfo().getWxAppId();
        // The WeChat app ID comes from the init info stored by doInit; enable_wxpay is "1" only
        // when WeChat is reported installed.
        IWXAPI api = WXAPIFactory.createWXAPI(FYAPP.getInstance().getTopActivity(), wx_app_id, false);
        String enable_wxpay = (api.isWXAppInstalled())?"1":"0";

        String fyplat_key = FYPAInitInfoUtil.getInstance().getInitInfo().getAppKey();

        requestParams.put("enable_alipay", FYStringUtils.clearNull(enable_alipay));
        requestParams.put("enable_wxpay",FYStringUtils.clearNull(enable_wxpay));
        requestParams.put("pay_amount",FYStringUtils.clearNull(pay_amount));
        requestParams.put("goods_id",FYStringUtils.clearNull(goods_id));
        requestParams.put("goods_name",FYStringUtils.clearNull(goods_name));
        // The quantity is always sent as one, whatever the order holds.
        requestParams.put("goods_num","1");
        requestParams.put("app_order_id",FYStringUtils.clearNull(app_order_id));
        requestParams.put("app_callback_uri", FYStringUtils.clearNull(app_callback_uri));
        requestParams.put("app_callback_ext",FYStringUtils.clearNull(app_callback_ext));
        // Java evaluates the sign argument before the put, so the signature covers every other
        // parameter but not the sign entry itself.
        requestParams.put("sign",FYSignUtils.sign(requestParams,fyplat_key));

        // The map is serialized only after the sign entry is added, so the signature goes into the
        // query string.
        String map2String = FYURLUtils.mapToURLParam(requestParams);
        if(PayUrlProvider.instance == null){
            PayUrlProvider.instance = new PayUrlProvider();
        }
        // With a base URL B, the result is B + "/index?" + the query, for example
        // B/index?pay_amount=...&sign=....
        String requestPAWebUrl = PayUrlProvider.instance.getPayUrl() + "/index?" + map2String;

        // The intent is built from the application context but started from the top activity, with
        // the full URL passed under the "url" extra.
        Intent intent = new Intent(FYAPP.getInstance().getApplication(), FYPAWebActivity.class);
        intent.putExtra("url",requestPAWebUrl);
        FYAPP.getInstance().getTopActivity().startActivity(intent);
    }

    public String version(){
        return FYPAY_VERSION;
    }
}
