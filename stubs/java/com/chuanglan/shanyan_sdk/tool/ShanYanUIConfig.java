package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the one-key carrier login SDK (a sign-in service): the look of the auth page. The
 * stand-in's page uses the custom views, the number and login-button places (dp; -1 = centred),
 * the login-button colour and the agreement box; the other settings are taken and not used.
 */
public class ShanYanUIConfig {

    /** A view the app adds to the auth page, and what a click on it does. */
    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.listener = listener;
        }
    }

    public final List<CustomView> customViews = new ArrayList<>();
    public int numFieldOffsetX = -1;
    public int numFieldOffsetY = 100;
    public int numberSize = 20;
    public int logBtnOffsetX = -1;
    public int logBtnOffsetY = 180;
    public int logBtnWidth = 240;
    public int logBtnHeight = 45;
    public int logBtnBackgroundColor = Color.parseColor("#1D67FA");
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    public boolean privacyState;
    public boolean checkBoxHidden;
    public String privacyText = "";
    public String privacyOneName = "";
    public String privacyTwoName = "";

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            config.customViews.add(new CustomView(view, finish, listener));
            return this;
        }

        public Builder setNumFieldOffsetX(int x) {
            config.numFieldOffsetX = x;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            config.numFieldOffsetY = y;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setLogBtnOffsetX(int x) {
            config.logBtnOffsetX = x;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            config.logBtnOffsetY = y;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnBackgroundColor(int color) {
            config.logBtnBackgroundColor = color;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImg = drawable;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImg = drawable;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            config.checkBoxHidden = hidden;
            return this;
        }

        /**
         * Only before is kept; and1, and2, and3 and after are dropped, where the real builder uses
         * them to build the agreement line around the names.
         */
        public Builder setPrivacyText(String before, String and1, String and2, String and3, String after) {
            config.privacyText = before;
            return this;
        }

        /**
         * The url is dropped here and in setAppPrivacyTwo, so the page can't link the name as the
         * real SDK does.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            return this;
        }

        /**
         * From here down to build, every setter ignores its arguments, where the real builder
         * applies each one to the auth page.
         */
        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            return this;
        }

        public Builder setSloganOffsetX(int x) {
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setCheckBoxTipDisable(boolean disable) {
            return this;
        }

        public Builder setPrivacyStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int y) {
            return this;
        }

        public Builder setPrivacyOffsetX(int x) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyFullScreen(boolean fullScreen) {
            return this;
        }

        public Builder setVirtualKeyTransparent(boolean transparent) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean last) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
