/*
 * Listens to every global layout of the activity's first content child. While a keyboard covers
 * the window, it sets that child's height to the bottom of the visible frame; otherwise it sets
 * MATCH_PARENT. The listener holds the only reference to the helper, so the helper lives as long
 * as the view tree.
 */
package com.brivania.platform.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen, adjustResize does not shrink the page when the keyboard opens (Android issue
 * 5497). This resizes the activity's content to the visible part of the window instead.
 */
public class FYAndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new FYAndroidBug5497Workaround(activity);
    }

    private FYAndroidBug5497Workaround(Activity activity) {
        // Call after setContentView: otherwise getChildAt(0) is null and the next line throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout always adjusts; later layouts with
        // an unchanged bottom skip the work, which also keeps the requestLayout below from
        // looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A difference over a quarter of the screen means the keyboard is showing.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // E.g. a root of 1920 and a visible bottom of 1100 differ by 820, which is above
                // 1920 / 4 = 480, so the height becomes 1100.
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
