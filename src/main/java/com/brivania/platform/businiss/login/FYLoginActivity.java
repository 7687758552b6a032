/*
 * Hosts the first-login screen. onCreate forwards the intent's "type" extra to a
 * FirstLoginFragment, places it in the "content" container, and registers a listener with
 * FYPLoginActivityManager whose callback closes the activity. If the fragment transaction throws,
 * the activity finishes at once. The window extends into the display cutout on API 28+, pans
 * rather than resizes for the soft keyboard, and hides the system bars in two delayed stages, 100
 * ms and then 300 ms, from onPostCreate and onResume.
 */
package com.brivania.platform.businiss.login;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseActivity;
import com.brivania.platform.businiss.login.firstlogin.FirstLoginFragment;
import com.brivania.platform.businiss.login.historylogin.HistoryLoginFragment;
import com.brivania.platform.listener.FYLoginActivityListener;
import com.brivania.platform.manager.FYPLoginActivityManager;

import java.util.Map;

public class FYLoginActivity extends BaseActivity {


    /**
     * Decor view captured in onCreate for the second hide stage.
     */
    private View mContentView;
    private final Handler mHideHandler = new Handler();

    /**
     * Second hide stage: sticky immersive fullscreen on the decor view.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    /**
     * First hide stage; it only schedules the second.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Delay between the hide request and the change of the status and navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;

    private void hide() {
        // Total delay from delayedHide(100) to the flag change is about 400 ms.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    @SuppressLint("NewApi")
    private void delayedHide(int delayMillis) {
        // Cancels a pending first stage so repeated calls schedule only one.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @SuppressLint("NewApi")
    @Override
    public void managerPage(Bundle savedInstanceState) {
        FYLog.d("managerPage");
        super.managerPage(savedInstanceState);

    }

    @SuppressLint({"RtlHardcoded", "NewApi"})
    @Override
    public int getLayoutId() {
        // Shares its layout with FYHistoryActivity.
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

    private FirstLoginFragment loginFragment;
    private HistoryLoginFragment historyLoginFragment;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        mContentView = getWindow().getDecorView();
        // Null when the launching intent has no "type" extra; the value is passed on unchanged.
        String type = getIntent().getStringExtra("type");

        // The field is null on a new instance, so a new fragment is built each time the activity
        // is created.
        if (loginFragment == null)
            loginFragment = new FirstLoginFragment();

        try {

            // Arguments are set before the transaction commits, so the fragment can read "type"
            // when it is created.
            Bundle extra = new Bundle();
            extra.putString("type", type);
            loginFragment.setArguments(extra);
            // commitAllowingStateLoss commits even if the activity state has already been saved,
            // instead of throwing.
            getFragmentManager().beginTransaction()
                    .replace(FYResUtils.getId("content"), loginFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            finish();
        }
        // Other code closes this screen through the listener registered with the manager; the map
        // argument is ignored.
        FYPLoginActivityManager.getInstance().setListener(new FYLoginActivityListener() {
            @Override
            public void result(Map map) {
                finish();
            }
        });
        // ADJUST_PAN shifts the window to keep the focused input visible instead of resizing the
        // fullscreen layout.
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
        // Re-hides the bars each time the activity is resumed.
        delayedHide(100);
    }
}
