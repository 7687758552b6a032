/*
 * Builds a new GradientDrawable on each call, so callers never share one background, and converts
 * dp to pixels with AbScreenUtils.dp2px.
 */
package com.brivania.platform.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Outlined, rounded button backgrounds drawn in code (dialog buttons, the resend button).
 */
public class FYPDrawableUtil {

    /**
     * strokeWidth and radius are in dp; the inside stays white so text in the stroke colour stays
     * readable.
     */
    public static Drawable getDrawable(Context context, int strokeWidth, int radius, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // dp2px rounds to the nearest pixel, e.g. radius 5 at density 3 gives 15 + 0.5 = 15.5,
        // cast to 15.
        drawable.setCornerRadius(AbScreenUtils.dp2px(context, radius));
        drawable.setStroke(AbScreenUtils.dp2px(context, strokeWidth), strokeColor);
        return drawable;
    }
}
