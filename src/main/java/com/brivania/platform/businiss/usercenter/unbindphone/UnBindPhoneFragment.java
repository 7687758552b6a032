/*
 * Shows the bound phone number in masked form and runs a verification-code check for it, then
 * hands the resulting token to the next page. initView decrypts the number from the user center
 * model with the app key, and the button asks the controller to send a code to it. When the
 * listener gets a "sendVcode" extend callback, a code dialog opens and each code typed there is
 * checked through vcodeVerify. A "VerifyVcodeFail" callback clears the entry, while success
 * dismisses the dialog and switches pages with the verify token. Exit responses close the top
 * activity and show the exit dialog.
 */
package com.brivania.platform.businiss.usercenter.unbindphone;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.android.volley.RequestQueue;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserCenterModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;
import com.brivania.platform.widget.FYVcViewCode;

import java.util.Map;

public class UnBindPhoneFragment extends BaseFragemt implements View.OnClickListener {

    private Button bindLogo;
    private TextView bindText;
    private Button bindBtn;
    private FYVcViewCode code;
    private ImageView ivClose;

    private UserCenterModel model;
    private RequestQueue mQueue;
    private UnBindPhoneController bindPhoneController;
    private IUnBindPhoneListener listener;
    private Drawable btnDrawable;
    /**
     * Decrypted number, used both for display and for sending and verifying codes; it stays null
     * when the model has no encrypted mobile, and that null is what the button then sends.
     */
    String phone;
    private Drawable logoDrawable;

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
        int resUnBindPhone = FYResUtils.getLayoutId("fy_land_unbindphone_layout");
        String orientation = InitConfig.getInstance().getmOrientation();
        // Orientation "1" picks the portrait layout; any other value, null included, keeps the
        // landscape one.
        if ("1".equals(orientation)) {
            resUnBindPhone = FYResUtils.getLayoutId("fy_unbindphone_layout");
        }

        return resUnBindPhone;
    }

    @Override
    public void initView(View view) {

        super.initView(view);
        bindLogo = (Button) view.findViewById(FYResUtils.getId("bindlogo"));
        ivClose = (ImageView) view.findViewById(FYResUtils.getId("iv_close"));
        bindText = (TextView) view.findViewById(FYResUtils.getId("bindtext"));
        bindBtn = (Button) view.findViewById(FYResUtils.getId("bindbtn"));
        model = FYModelManager.getInstance().getUserCenterModel();
        String  mobile_encrypted = model.getMobile_encrypted();
        // With no encrypted mobile, the text view keeps its layout text and phone is never set.
        if (!FYStringUtils.isEmpty(mobile_encrypted)) {
            phone = FYAESUtil.aesCBCEDecrypt(mobile_encrypted, InitConfig.getInstance().getmAppKey());
            // Mask the middle digits of the phone number
            String maskedPhone;
            // Keeps the first three characters and everything from index 7 on, so an 11-character
            // value 12345678901 becomes 123****8901; longer values keep more trailing characters,
            // and shorter ones are shown unmasked.
            if(phone.length()>=11){
                String prefix = phone.substring(0, 3);
                String suffix = phone.substring(7);
                maskedPhone = prefix + "****" + suffix;
            }else{
                maskedPhone=phone;
            }
            bindText.setText(maskedPhone);
        }

        // Both the button background and the phone logo get the theme colour; Color.parseColor
        // throws if that setting is not a valid colour.
        btnDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        btnDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        logoDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_phonelogo"));
        logoDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        bindLogo.setBackground(logoDrawable);
        bindBtn.setBackground(btnDrawable);
        bindBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // bindPhoneController is created only here, so the button click depends on initData having
        // run.
        initController();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == FYResUtils.getId("bindbtn")) {
            // Only requests a code; the dialog opens later, when the listener receives the
            // "sendVcode" callback.
            bindPhoneController.vCodeSend(phone);

            report5014EventId();

        } else if (id == FYResUtils.getId("iv_close")) {
            UserCenterFragmentManager.getInstance().switchPage("unbindback", "");

        }
    }


    private void initController() {
        listener = new IUnBindPhoneListener() {
            @Override
            public void onUnBindError(Map map) {
            }

            @Override
            public void onUnBindExtend(Map map) {
                // String.valueOf turns a missing "type" into the text "null", which matches
                // neither case and is ignored.
                String type = String.valueOf(map.get("type"));
                if ("sendVcode".equals(type)) {
                    showDialog(phone);

                } else if ("VerifyVcodeFail".equals(type)) {
                    // Depends on code having been set by showDialog for the earlier send; clearing
                    // it lets the user type the code again.
                    code.setEmpty();
                }
            }

            @Override
            public void onUnBindSuccess(Map map) {
                // The verify token goes to the next page as the switchPage argument.
                String token = String.valueOf(map.get("verifyToken"));
                UserCenterFragmentManager.getInstance().switchPage("unbindsuccess", token);
                // Allowing state loss avoids the exception a plain dismiss throws once the
                // fragment state has been saved.
                if (code != null) {
                    code.dismissAllowingStateLoss();
                }

            }


            @Override
            public void onUnBindCancel(String message) {

            }

            @Override
            public void onLogout(LogoutModel logoutModel) {

                FYToast.show(logoutModel.getMessage());
            }

            @Override
            public void onExit(UserExitModel model) {
                FYAPP.getInstance().getTopActivity().finish();
                NavigaterUtil.doShowExitDialog();
            }
        };
        bindPhoneController = new UnBindPhoneController(listener);
    }

    private void showDialog(String phone) {
        Drawable drawable = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 80, Color.parseColor(InitConfig.getInstance().getThemeColor()));
        // Each call builds a new dialog and replaces the field, so later callbacks act on the
        // newest one.
        code = new FYVcViewCode();
        code.setmSureStr("重新发送");
        code.setContentStr(phone);
        code.setContent2Str(phone);
        code.setPhoneTextHide(true);
        code.setContentHide(true);
        code.setmSureColor(InitConfig.getInstance().getThemeColor());
        code.setType("unbind");
        code.setPhoneTextHide(true);
        code.setmSuredrawabe(drawable);
        code.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String content) {
                // Every submitted code is checked against the same phone, and the result comes
                // back through the listener in initController.
                bindPhoneController.vcodeVerify(phone, content);
            }

            @Override
            public void onCancelClicked(String content) {
            }
        });
        code.show(getFragmentManager(), "");
    }


    private void report5014EventId(){
        FYPPointReportModel reportModel=new FYPPointReportModel();
        // Reports only the start of the flow, at the moment the code is requested.
        reportModel.setEventId("5014");
        reportModel.setEventName("change_phone_start");
        reportModel.setProperties("");
        FYPPointReport.getInstance().track(reportModel);
    }
}
