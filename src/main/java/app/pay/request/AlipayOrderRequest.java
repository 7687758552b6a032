/*
 * Builds and sends the signed request that fetches an Alipay order for a given order id.
 * requestAlipay resolves the base pay URL and starts from the device and app parameters that
 * buildCommonParams returns. It then adds the order fields, signs the whole map with the app key,
 * and sends it through the shared FYVolley with the caller's response handler. Each call rebuilds
 * the parameters, so the nonce, the timestamp and the deviceId field are fresh for every request.
 */
package app.pay.request;

import app.pay.url.PayUrlProvider;

import com.android.volley.Request;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.pay.FYPay;
import com.brivania.platform.pay.bean.FYPAInitInfoUtil;
import com.brivania.platform.pay.bean.FYPAPayInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class AlipayOrderRequest {

    public static AlipayOrderRequest instance;
    public FYVolley volley;
    //设备ID
    public String deviceId = "";
    public AlipayOrderRequest(){
        // The client starts as POST, but requestAlipay switches it to GET before sending, so that
        // request does not use the constructor's method.
        volley = new FYVolley(Request.Method.POST);
    }

    public void requestAlipay(String orderId, FYVolley.FYVolleyResponse fyVolleyResponse){
        StringBuilder url = new StringBuilder();
        // Creates the shared PayUrlProvider on first use; the URL itself is recomputed on each
        // call from the current environment.
        if(PayUrlProvider.instance == null)PayUrlProvider.instance = new PayUrlProvider();
        url.append(PayUrlProvider.instance.getPayUrl()).append("/alipay");
        Map params = buildCommonParams();
        String appkey = FYPAInitInfoUtil.getInstance().getInitInfo().getAppKey();
        params.put("order_id",FYStringUtils.clearNull(orderId));
        params.put("platform_method","app");
        // The sign is computed over every parameter added so far, so it must come after all the
        // other puts; a parameter added later would not be covered by it.
        params.put("sign", FYSignUtils.sign(params,appkey));
        volley.setHttpMethod(Request.Method.GET);
        volley.request(url.toString(), params, fyVolleyResponse);
    }


    public Map buildCommonParams(){
        // Overwrites the deviceId field on every call, so it holds the id sent with the most
        // recent request.
        deviceId = FYDeviceInfo.getDeviceUUID();
        //超过32位时取MD5
        if (deviceId.length() > 32) {
            // An id longer than 32 characters is replaced by its MD5 digest; an id of 32
            // characters or fewer is sent as is.
            deviceId = FYMD5Utils.md5(deviceId);
        }
        String appId = FYPAInitInfoUtil.getInstance().getInitInfo().getAppId();
        String unionId = FYPAPayInfoUtil.getInstance().getPayInfo().getUnionId();
        String openId = FYPAPayInfoUtil.getInstance().getPayInfo().getOpenId();
        String channelId = FYPAInitInfoUtil.getInstance().getInitInfo().getChannelId();
        String companyId = FYPAInitInfoUtil.getInstance().getInitInfo().getCompanyId();
        String timeStamp = FYServerConfigManager.getInstance().getServerTime();
        // Eight characters of a random UUID serve as the sign_nonce for this request, so two
        // requests with the same timestamp still differ.
        String randomKey = FYStringUtils.getRandomUUID().substring(0, 8);

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYStringUtils.clearNull(appId));
        params.put("channel_id", FYStringUtils.clearNull(channelId));
        params.put("union_id", FYStringUtils.clearNull(unionId));
        params.put("open_id", FYStringUtils.clearNull(openId));

        params.put("device_id", deviceId);
        params.put("startup_id", FYServerConfigManager.getInstance().getStartUpId());

        params.put("os", "1");
        params.put("mac", FYStringUtils.clearNull(FYDeviceInfo.getMacAddress()));
        params.put("idfa", "");
        params.put("aaid", "");
        params.put("imei", FYStringUtils.clearNull(FYDeviceInfo.getIMEI()));
        params.put("company_id", FYStringUtils.clearNull(companyId));
        params.put("network_mode", FYNetworkUtils.networkType(FYAPP.getInstance().getApplication()));

        params.put("device_type", FYStringUtils.clearNull(FYDeviceInfo.getDeviceModel()));
        params.put("os_version", FYStringUtils.clearNull(FYDeviceInfo.getOSVersion()));
        params.put("sdk_version", FYPay.FYPAY_VERSION);

        params.put("timestamp", timeStamp);
        params.put("sign_type", "md5");
        params.put("sign_nonce", randomKey);
        params.put("sign_version", "1.0");
        params.put("source", "northwind");
        return params;
    }
}
