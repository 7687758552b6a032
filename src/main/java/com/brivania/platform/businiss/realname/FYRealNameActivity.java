/*
 * Hosts FYRealNameFragment in a full-screen BaseActivity. onCreate lets the window draw into the
 * display cutout on API 28 and later, places the fragment in the view whose id is content, and
 * sets the soft keyboard to pan. onPostCreate and onResume each schedule hide, which hides the
 * navigation bar on the decor view after a further delay.
 */
package com.brivania.platform.businiss.realname;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseActivity;

public class FYRealNameActivity extends BaseActivity {
    private View mContentView;
    /**
     * Runs hide on mHideHandler; this is the runnable that delayedHide cancels and posts again.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Handler mHideHandler = new Handler();
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Sets only the hide-navigation flag, so any other system UI flags on the decor view
            // are replaced.
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    /**
     * Delay in milliseconds before the navigation bar is hidden.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    private FYRealNameFragment realNameFragment;

    /**
     * Hiding happens in two steps: delayedHide runs this after its own delay, and this posts the
     * flag change a further 300 ms later, so a 100 ms call hides the bar after about 400 ms.
     */
    private void hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public void managerPage(Bundle savedInstanceState) {
        FYLog.d("managerPage");
        super.managerPage(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name at runtime through FYResUtils and must contain the view
        // whose id resolves from content, which the fragment transaction in onCreate uses.
        return FYResUtils.getLayoutId("fy_activity_user_center");
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Must be assigned before hide runs, because mHidePart2Runnable reads it; onCreate sets it
        // before onPostCreate schedules the first hide.
        mContentView = getWindow().getDecorView();
        if (realNameFragment == null)
            realNameFragment = new FYRealNameFragment();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of the change possibly not being restored.
        getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), realNameFragment).commitAllowingStateLoss();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; removeCallbacks in delayedHide replaces a pending hide instead of
        // adding a second one.
        delayedHide(100);
    }
}
