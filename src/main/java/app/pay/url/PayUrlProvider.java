/*
 * Chooses the pay service base URL from the environment that FYCUrlService reports, recomputing it
 * on each getPayUrl call and storing it in payUrl. In dev, the FYP_PAY_URL entry of the dev URL
 * map wins, with a fixed fallback when that entry is missing or empty. sit has its own URL, and
 * any other value, including null, gets the production URL.
 */
package app.pay.url;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class PayUrlProvider {
    public Map<String,String> urlMap;
    public String payUrl;
    public static PayUrlProvider instance;

    public String getPayUrl(){
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if("dev".equals(environment)){
            urlMap = FYCUrlService.getInstance().getDevURLMap();
            if(urlMap == null)urlMap = new HashMap();
            payUrl = urlMap.get("FYP_PAY_URL");
            if(FYStringUtils.isEmpty(payUrl)){
                payUrl = "http://api.devhost.example/pay";
            }
        }
        else if("sit".equals(environment)){
            payUrl = "https://sit-api.northwind.example/pay";
        }else{
            payUrl = "https://api.northwind.example/pay";
        }
        return payUrl;
    }
}
