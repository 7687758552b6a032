/*
 * Shows the signed-in user's ID in masked form on a full-screen page, and lets the user copy the
 * full ID, switch account or close the page. onCreate picks a portrait or landscape layout from
 * the core config, binds four clickable views to this activity and fills in the masked text.
 * onPostCreate and onResume both call resetHideTimer, which shares one Handler with two runnables:
 * the scheduling runnable fires first and then posts the runnable that hides the system bars. The
 * switch action logs out FYCombineUser, informs any registered FYCombine callback and then closes
 * the page.
 */
package com.brivania.combine.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * The activity is the click listener for all four views, so onClick tells them apart by resource
 * id.
 */
public class FYCombineUseCenterActivity extends Activity implements View.OnClickListener {
    private TextView centerText;
    private RelativeLayout copyButton, switchButton, backLayout;
    private ImageView backButton;
    private View rootLayout;
    /**
     * The no-argument Handler binds to the thread that creates the activity, normally the main
     * thread, so both runnables run where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Last step of the hide sequence: sticky immersive mode keeps the bars hidden, and a swipe
     * shows them only briefly.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            rootLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display cutout mode exists only from API 28; short-edges mode lets the window draw into
        // the notch area in either orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The portrait layout is the default; it is replaced only when the config value is exactly
        // "0", which also locks the screen to landscape with sensor flipping.
        int layoutId = getResources().getIdentifier("fy_comine_user_portrait", "layout", getPackageName());
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutId = getResources().getIdentifier("fy_comine_user_land", "layout", getPackageName());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // setContentView must run before the findViewById calls below, because those calls would
        // return null and the listener setup would then throw.
        setContentView(layoutId);
        centerText = (TextView) findViewById(FYResUtils.getId("fycombineusercenterText"));
        copyButton = (RelativeLayout) findViewById(FYResUtils.getId("fy_comine_user_copy_btn"));
        switchButton = (RelativeLayout) findViewById(FYResUtils.getId("fy_comine_user_swtich_btn"));
        backLayout = (RelativeLayout) findViewById(FYResUtils.getId("iv_back_relayout"));
        backButton = (ImageView) findViewById(FYResUtils.getId("iv_back"));
        rootLayout = findViewById(FYResUtils.getId("fy_comine_user_layout"));
        copyButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        String userIdStr = FYCombineUser.getInstance().getUserId();
        if (FYStringUtils.isEmpty(userIdStr) || userIdStr.length() < 2) {
            userIdStr = "****";
        }
        // Keeps the first and last characters: "12345" becomes "1****5", and the "****" fallback
        // becomes six asterisks.
        String maskedId = userIdStr.substring(0, 1) + "****" + userIdStr.substring(userIdStr.length() - 1);
        FYLog.d("userIdTemp" + userIdStr.substring(1));
        centerText.setText(maskedId);
    }

    /**
     * Middle step: it only schedules the hide, adding 300 ms after the reset delay, so the bars
     * hide about 400 ms after a reset.
     */
    private final Runnable scheduleHideRunnable = new Runnable() {
        @Override
        public void run() {
            postHideSystemUi();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs before onResume, so on first launch the reset in onResume cancels this
        // pending schedule and only one hide sequence is queued.
        resetHideTimer(100); // 延迟 0.1 秒隐藏
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetHideTimer(100);
    }

    private void postHideSystemUi() {
        // 延迟 0.3 秒后再真正隐藏
        handler.postDelayed(hideUiRunnable, 300);
    }

    private void resetHideTimer(int delayMillis) {
        // Only the scheduling runnable is removed; a hideUiRunnable that is already posted still
        // runs.
        handler.removeCallbacks(scheduleHideRunnable); // 清除之前的隐藏计划
        handler.postDelayed(scheduleHideRunnable, delayMillis); // 安排新计划
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("fy_comine_user_copy_btn")) {
            // Copies the full unmasked ID, not the text on screen, and gets the clipboard service
            // from the application context.
            ClipboardManager clipboard = (ClipboardManager) FYAPP.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", FYCombineUser.getInstance().getUserId());
            clipboard.setPrimaryClip(clip);
            FYBaseToast.show(FYResUtils.getStringRes("fyCombineUserCentrCopyText"));
        } else if (id == FYResUtils.getId("fy_comine_user_swtich_btn")) {
            // Logout runs before the callback, so the listener sees the user already cleared.
            FYCombineUser.getInstance().logout();
            FYCombine.FYCombineCallback mListener = FYCombine.getInstance().getmListener();
            if (mListener != null) {
                FYCombineResponse fyCombineResponse = new FYCombineResponse();
                // Status 0 is sent through logoutCallback before closing. With no listener
                // registered, the user is still cleared and the screen closes.
                fyCombineResponse.setStatus(0);
                mListener.logoutCallback(fyCombineResponse);
            }
            finish();
        } else if (id == FYResUtils.getId("iv_back") || id == FYResUtils.getId("iv_back_relayout")) {
            // Both the icon and its surrounding container close the page without logging out.
            finish();
        }
    }
}
