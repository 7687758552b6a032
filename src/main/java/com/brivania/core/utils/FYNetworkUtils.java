/*
 * Names the active network's type as one short lowercase string.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FYNetworkUtils {

    /**
     * "wifi", "mobile", "other" for another connected type, or "none" without a connection.
     */
    public static String networkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network and a network that is not yet connected both count as none.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "none";
        }
    }
}
