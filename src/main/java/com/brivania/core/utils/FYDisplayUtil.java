/*
 * Converts dp sizes to whole pixels.
 */
package com.brivania.core.utils;

import android.content.Context;

public class FYDisplayUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPxInt(Context context, float dp) {
        // At density 2.75, 10dp is 27.5, and adding 0.5 then truncating gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
