/*
 * Shows the user center in its own activity: BaseActivity sets the layout, then onCreate opts into
 * the display cutout, places the first page and sets keyboard panning. mHideHandler and
 * mHideRunnable are fields so that onResume can cancel a pending hide before it posts a new one.
 */
package com.brivania.platform.businiss.usercenter;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseActivity;
import com.brivania.platform.businiss.usercenter.main.FirstUserCenterFragment;

/**
 * Hosts the user-center pages in the "content" container, starting with FirstUserCenterFragment.
 * UserCenterFragmentManager swaps the later pages into the same container. Like
 * FYRealNameActivity, it hides the navigation bar shortly after creation and after every resume.
 */
public class FYUserCenterActivity extends BaseActivity {
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets only HIDE_NAVIGATION, which replaces any other system UI flags on the decor
            // view, such as those set by BaseFragemt.hide; without an immersive flag, the first
            // touch brings the bar back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    @Override
    public int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_user_center");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SHORT_EDGES lets the page use the cutout area; the field exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // replace clears whatever is in content, so an activity recreated after being killed
        // starts again at the first page; commitAllowingStateLoss lets the commit go through even
        // after state was saved.
        getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), new FirstUserCenterFragment()).commitAllowingStateLoss();
        // ADJUST_PAN moves the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps at most one hide pending across quick resumes; each resume applies
        // the flag 400 ms later.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 400);
    }
}
