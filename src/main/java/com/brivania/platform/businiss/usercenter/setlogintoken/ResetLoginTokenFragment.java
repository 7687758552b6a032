/*
 * Shows a one-button screen that resets the logged-in user's login token, using a layout chosen by
 * the configured orientation. A click disables the button, reads the union id and token from the
 * shared login model, and hands them to the controller built in initData. Every listener callback
 * re-enables the button. On success the new token replaces the old one in memory and in local
 * storage, a toast is shown, the page switches back and a result event is reported. Exit responses
 * close the top activity and show the exit dialog.
 */
package com.brivania.platform.businiss.usercenter.setlogintoken;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.util.FYAndroidBug5497Workaround;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;

import java.util.Map;

public class ResetLoginTokenFragment extends BaseFragemt implements View.OnClickListener {

    private Button btn;
    private ImageView ivClose;
    private ResetLoginTokenController controller;
    private IResetLoginTokenListener loginTokenListener;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disabling the button first stops repeated taps from sending more requests while one is
        // pending; the listener turns it back on.
        if (id == FYResUtils.getId("resettokenbtn")) {
            btn.setEnabled(false);
            // controller is only created in initData, so this branch depends on initData having
            // run; the login model must already hold the current token and union id.
            LoginModel loginModel = FYModelManager.getInstance().getLoginModel();
            String token = loginModel.getToken();
            String unionid = loginModel.getUnion_id();
            controller.unLoginToken(unionid, token);
            // The start event is reported as soon as the request goes out, before any result
            // arrives.
            report5018EventId();

        } else if (id == FYResUtils.getId("iv_close")) {
            UserCenterFragmentManager.getInstance().switchPage("resettokenback", "");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle savedInstanceState) {
        super.managerPage(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // Orientation "1" selects the portrait layout; any other value, null included, keeps the
        // landscape one.
        int resUntoken = FYResUtils.getLayoutId("fy_land_untoken");
        String orientation = InitConfig.getInstance().getmOrientation();
        if ("1".equals(orientation)) {
            resUntoken = FYResUtils.getLayoutId("fy_portrait_untoken");
        }
        return resUntoken;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Drawable drawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        // Tints the shared button background with the theme colour; Color.parseColor throws if the
        // configured string is not a valid colour.
        drawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        btn = (Button) view.findViewById(FYResUtils.getId("resettokenbtn"));
        ivClose = (ImageView) view.findViewById(FYResUtils.getId("iv_close"));
        btn.setBackground(drawable);
        btn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        loginTokenListener = new IResetLoginTokenListener() {
            @Override
            public void onResetSuccess(Map map) {
                btn.setEnabled(true);
                // The controller's success branch always puts "resetToken", so an unparsable reply
                // arrives here as an empty string, and that empty string is stored as the token.
                String token = String.valueOf(map.get("resetToken"));
                LoginModel model = FYModelManager.getInstance().getLoginModel();
                model.setToken(token);
                // Writing the model back to the manager and then saving it keeps the in-memory
                // login and the stored login on the same token.
                FYModelManager.getInstance().setLoginModel(model);
                FYLocalDataService.getInstance().saveLoginUser(model);
                FYToast.show("已重置登录设备");
                UserCenterFragmentManager.getInstance().switchPage("resettokenback","");
                report5019EventId();


            }

            @Override
            public void onResetCancel(String message) {
                btn.setEnabled(true);
            }

            @Override
            public void onResetError(Map map) {
                btn.setEnabled(true);
            }

            @Override
            public void onResetExtend(Map map) {
                btn.setEnabled(true);
            }

            @Override
            public void onLogout(LogoutModel logoutModel) {
                btn.setEnabled(true);
                // Only the server message is shown; the page stays open and nothing else changes.
                FYToast.show(logoutModel.getMessage());
            }

            @Override
            public void onExit(UserExitModel model) {
                btn.setEnabled(true);
                // Finishes whichever activity is on top before the exit dialog is shown.
                FYAPP.getInstance().getTopActivity().finish();
                NavigaterUtil.doShowExitDialog();
            }
        };
        controller = new ResetLoginTokenController(loginTokenListener);
        FYAndroidBug5497Workaround.assistActivity(FYAPP.getInstance().getTopActivity());
    }

    private void report5018EventId(){
        FYPPointReportModel reportModel=new FYPPointReportModel();
        reportModel.setEventId("5018");
        reportModel.setEventName("reset_start");
        reportModel.setProperties("");
        FYPPointReport.getInstance().track(reportModel);
    }
    private void report5019EventId(){
        FYPPointReportModel reportModel=new FYPPointReportModel();
        reportModel.setEventId("5019");
        reportModel.setEventName("reset_result");
        reportModel.setProperties("");
        FYPPointReport.getInstance().track(reportModel);
    }
}
