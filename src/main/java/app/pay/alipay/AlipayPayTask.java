/*
 * Runs one Alipay payment for an order string and posts the SDK's result map to the JsApi handler
 * as an SDK_PAY_FLAG message. PayTask.payV2 blocks until the payment ends, so this Runnable
 * belongs on a worker thread, and the handler carries the result back.
 */
package app.pay.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.platform.pay.js.JsApi;

import java.util.Map;

public class AlipayPayTask implements Runnable{
    public final String orderInfo;
    public final JsApi jsApi;

    public AlipayPayTask(JsApi jsApi , String orderInfo){
        this.jsApi = jsApi;
        this.orderInfo = orderInfo;
    }
    @Override
    public void run() {
        PayTask alipay = new PayTask(FYAPP.getInstance().getTopActivity());
        Map<String, String> result = alipay.payV2(orderInfo, true);
        FYLog.d(result.toString());

        Message msg = new Message();
        msg.what = JsApi.SDK_PAY_FLAG;
        msg.obj = result;
        jsApi.mHandler.sendMessage(msg);
    }
}
