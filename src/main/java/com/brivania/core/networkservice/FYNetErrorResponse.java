/*
 * Turns a failed request's response map into a user-facing error message and a numeric code,
 * reading the status from the nested "response_info" map. The constructor resolves both localized
 * messages once and stores the map. The getters then read only that stored state. Missing or
 * malformed entries fall back to the timeout message with -1001, or to code 1001.
 */
package com.brivania.core.networkservice;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 无网络 未请求成功时，获取网络请求错误提示对象
 *
 */

public class FYNetErrorResponse {

    //错误码-非请求超时
    public static final int NET_ERROR_CODE = 1001;

    //错误码-请求超时
    public static final int REQUEST_TIME_OUT = -1001;

    //资源id
    private int netErrorStringId,timeoutStringId;

    //非请求超时 错误提示
    private String netErrorMessage;

    //请求超时 错误提示
    private String netRequestTimeoutMessage;

    /**
     * Builds the user-facing error text from the "response_info" map. Missing info, missing
     * "status_code" or a status below 400 all give the timeout text with -1001. For example,
     * status 500 gives the net error text followed by "(500)".
     */
    public String getDataValue() {
        if(responseMap.get("response_info") == null){
            return FYStringUtils.clearNull(netRequestTimeoutMessage) + "(" + REQUEST_TIME_OUT + ")"; //通常网络异常服务器无响应
        }

        // Starts as an empty map, so a failed cast below leaves it empty; its missing
        // "status_code" then returns the timeout text instead of throwing.
        Map infoMap = new HashMap();
        try {
            infoMap = (Map)responseMap.get("response_info");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        // If the int cast below fails, resCode stays 0, which is under 400 and so also yields the
        // timeout text.
        int resCode = 0;
        if(infoMap.get("status_code") == null){
            return FYStringUtils.clearNull(netRequestTimeoutMessage) + "(" + REQUEST_TIME_OUT + ")"; //通常网络异常服务器无响应
        }

        try {
            resCode = (int)infoMap.get("status_code");
        }catch (Exception e){
            FYLog.d(e.toString());
        }

        if(resCode < 400){
            return netRequestTimeoutMessage + "(" + REQUEST_TIME_OUT + ")"; //通常网络异常服务器无响应
        }else{
            dataValue = netErrorMessage + "(" + resCode + ")";
        }

        return FYStringUtils.clearNull(dataValue);
    }

    /**
     * Gives the status from "response_info", or NET_ERROR_CODE when the map, its "status_code" or
     * the cast is missing or fails. For example, status 404 returns 404 and a missing status
     * returns 1001.
     */
    public int getNetCode(){
        if(responseMap.get("response_info") == null){
          return NET_ERROR_CODE;
        }

        Map infoMap = new HashMap();
        try {
            infoMap = (Map)responseMap.get("response_info");
        }catch (Exception e){
            FYLog.d(e.toString());
        }
        
        int resCode = NET_ERROR_CODE;
        if(infoMap.get("status_code") == null){
            return NET_ERROR_CODE;
        }

        try {
            resCode = (int)infoMap.get("status_code");
        }catch (Exception e){
            FYLog.d(e.toString());
        }

        return resCode;
    }

    /**
     * 获取 无网络时 提示
     */
    public String getNetErrorDataValue() {

        // Does not read the response map; the result is always the net error text followed by
        // "(1001)".
        return netErrorMessage + "(" + NET_ERROR_CODE + ")";
    }

    private Map responseMap;
    private String dataValue;

    public FYNetErrorResponse(Map response,boolean isEnglish){

        // With a null response every map-reading getter takes its fallback path: the timeout text
        // with -1001, or code 1001.
        responseMap = response != null ? response : new HashMap();

        // The flag only picks which pair of resource names is looked up; the other branch uses the
        // names ending in "_cn".
        if(isEnglish){
            netErrorStringId = FYResUtils.getStringId("fybase_net_error");
            timeoutStringId = FYResUtils.getStringId("fybase_network_timeout");
            netErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            netRequestTimeoutMessage = FYResUtils.getStringRes(timeoutStringId);

            FYLog.d("mNetErrorMessage:" + netErrorMessage );
            FYLog.d( "mNetRequestTimeoutMessage:" + netRequestTimeoutMessage);
        }else{
            //简体
            netErrorStringId = FYResUtils.getStringId("fybase_net_error_cn");
            timeoutStringId = FYResUtils.getStringId("fybase_network_timeout_cn");
            netErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            netRequestTimeoutMessage = FYResUtils.getStringRes(timeoutStringId);

            FYLog.d("mNetErrorMessage:" + netErrorMessage );
            FYLog.d( "mNetRequestTimeoutMessage:" + netRequestTimeoutMessage);
        }


    }

}
