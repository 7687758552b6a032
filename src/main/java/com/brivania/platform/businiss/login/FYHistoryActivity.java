/*
 * Hosts the history-account login screen. onCreate places a HistoryLoginFragment in the "content"
 * container and registers a listener with FYPHistoryActivityManager whose callback closes the
 * activity. If the fragment transaction throws, the activity finishes at once. Like the other
 * login activities, it extends into the display cutout on API 28+ and hides the system bars in two
 * delayed stages, 100 ms and then 300 ms, from onPostCreate and onResume.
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
import com.brivania.platform.businiss.login.historylogin.HistoryLoginFragment;
import com.brivania.platform.listener.FYLoginActivityListener;
import com.brivania.platform.manager.FYPHistoryActivityManager;

import java.util.Map;

public class FYHistoryActivity extends BaseActivity {


    /**
     * Decor view captured in onCreate; read only by the second hide stage.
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
        // Adds the 300 ms animation delay on top of the delay given to delayedHide.
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    @SuppressLint("NewApi")
    private void delayedHide(int delayMillis) {
        // Clearing before posting leaves at most one first stage pending.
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
        // Uses the same layout as FYLoginActivity; both provide the "content" container the
        // fragment replaces.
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

        try {
            // The field is null on a new instance, so each created activity gets its own fragment.
            if (historyLoginFragment == null)
                historyLoginFragment = new HistoryLoginFragment();

            // replace swaps out any fragment already in the container; commitAllowingStateLoss
            // commits even if the activity state has already been saved.
            getFragmentManager().beginTransaction()
                    .replace(FYResUtils.getId("content"), historyLoginFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ignored) {
            finish();
        }

        // Other code closes this screen by invoking the listener registered with the manager; the
        // map argument is ignored.
        FYPHistoryActivityManager.getInstance().setListener(new FYLoginActivityListener() {
            @Override
            public void result(Map map) {
                finish();
            }
        });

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
