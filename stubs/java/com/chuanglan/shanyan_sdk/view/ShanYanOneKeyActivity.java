/*
 * Builds the page in code with only the custom views, the number, the login button, the agreement
 * line and a spinner; the real page also has the nav bar, logo and slogan.
 */
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): its auth page. It shows the
 * app's custom views, the masked number, the login button and the agreement box of the
 * ShanYanUIConfig that OneKeyLoginManager holds.
 */
public class ShanYanOneKeyActivity extends Activity {
    private ImageView checkBox;
    private ProgressBar loading;
    private ShanYanUIConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        config = manager.getAuthConfig();
        if (config == null) {
            config = new ShanYanUIConfig.Builder().build();
        }
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);

        for (final ShanYanUIConfig.CustomView custom : config.customViews) {
            if (custom.view.getParent() != null) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            custom.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (custom.listener != null) {
                        custom.listener.onClick(ShanYanOneKeyActivity.this, v);
                    }
                    if (custom.finish) {
                        finish();
                    }
                }
            });
            root.addView(custom.view);
        }

        TextView number = new TextView(this);
        // This text is fixed, where the real page shows the SIM's masked number from the prefetch.
        number.setText("1**********");
        number.setTextColor(Color.parseColor("#333333"));
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSize);
        root.addView(number, place(config.numFieldOffsetX, config.numFieldOffsetY, -2, -2));

        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setTextColor(Color.WHITE);
        login.setBackgroundColor(config.logBtnBackgroundColor);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.performLoginClick();
            }
        });
        root.addView(login, place(config.logBtnOffsetX, config.logBtnOffsetY, config.logBtnWidth,
                config.logBtnHeight));

        LinearLayout privacy = new LinearLayout(this);
        checkBox = new ImageView(this);
        checkBox.setVisibility(config.checkBoxHidden ? View.GONE : View.VISIBLE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean value = !manager.isChecked();
                manager.onCheckBoxClicked(value);
                showChecked(value);
            }
        });
        privacy.addView(checkBox, new LinearLayout.LayoutParams(dp(18), dp(18)));
        TextView text = new TextView(this);
        // The names are joined as plain text with no links, and the operator's terms are left out,
        // unlike the real page.
        text.setText(config.privacyText + config.privacyOneName + config.privacyTwoName);
        text.setTextColor(Color.parseColor("#666666"));
        privacy.addView(text);
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(-2, -2);
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        privacyParams.bottomMargin = dp(20);
        root.addView(privacy, privacyParams);

        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-2, -2);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(loading, loadingParams);

        setContentView(root);
        showChecked(manager.isChecked());
        manager.onAuthPageOpened(this);
    }

    public void showChecked(boolean value) {
        checkBox.setImageDrawable(value ? config.checkedImg : config.uncheckedImg);
    }

    public void showLoading(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().onAuthPageCancelled();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        OneKeyLoginManager.getInstance().onAuthPageDestroyed(this);
        super.onDestroy();
    }

    /** Places a view at x, y dp from the top left (x -1: centred); width and height in dp, -2 = wrap. */
    private RelativeLayout.LayoutParams place(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width < 0 ? width : dp(width),
                height < 0 ? height : dp(height));
        if (x < 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.leftMargin = dp(x);
        }
        params.topMargin = dp(y);
        return params;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
