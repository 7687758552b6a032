/*
 * Converts dp to pixels and reports the screen height, both from the context's display metrics.
 */
package com.brivania.platform.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5; for negative dp the cast truncates toward zero instead.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen height in px. With includeNavigationBar the real display height of an activity is
     * taken, else the height apps may use.
     */
    public static int getScreenHeight(Context context, boolean includeNavigationBar) {
        // A context that is not an Activity falls back to the usable height even when the
        // navigation bar is asked for.
        if (includeNavigationBar && context instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
