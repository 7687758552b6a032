/*
 * Shows the bind-phone screen and moves BindPhoneController through its steps by reacting to the
 * events it emits. A bind tap checks the number locally and starts checkBind. A "sendVcode" event
 * opens an FYVcViewCode dialog whose continue button calls vcodeVerify, and a "VerifyVcode" event
 * passes the token on to moblieBindAction. On success the dialog closes and the page switches to
 * "bindSuccess". The click handler and the listener share the isSend flag and the dialog
 * reference, and analytics events 5012 and 5013 mark the start and the result of binding.
 */
package com.brivania.platform.businiss.usercenter.bindphone;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.util.RegexUtils;
import com.brivania.platform.widget.FYToast;
import com.brivania.platform.widget.FYVcViewCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragemt implements View.OnClickListener {

    private EditText phone;
    private ImageView ivClear;
    private Button bindbtn;
    /**
     * Holds the most recent code dialog, so success can dismiss it and a failed verification can
     * clear its input; it is null until the first "sendVcode" event.
     */
    private FYVcViewCode code;
    private ImageView ivClose;
    private BindPhoneController bindPhoneController;
    private IBindPhoneListener listener;
    /**
     * True from when the code dialog is shown until bind succeeds; a close tap while it is true is
     * reported as a failed result.
     */
    private boolean isSend;
    private View phoneline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void managerPage(Bundle extraData) {
        super.managerPage(extraData);

    }

    @Override
    public int getLayoutId() {
        // Returns fy_usercenter_bindphone when the configured orientation equals "1", and
        // fy_land_bindphone for any other value, including null.
        int land = FYResUtils.getLayoutId("fy_land_bindphone");
        return "1".equals(InitConfig.getInstance().getmOrientation()) ? FYResUtils.getLayoutId("fy_usercenter_bindphone") : land;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Drawable drawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        // SRC_ATOP keeps the drawable's shape and replaces its colour with the theme colour before
        // it becomes bindbtn's background.
        drawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        phone = (EditText) view.findViewById(FYResUtils.getId("phone"));
        ivClear = (ImageView) view.findViewById(FYResUtils.getId("iv_clear"));
        ivClear.setOnClickListener(this);
        ivClose = (ImageView) view.findViewById(FYResUtils.getId("iv_close"));
        phoneline = view.findViewById(FYResUtils.getId("phoneline"));
        phoneline.setBackgroundColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));
        bindbtn = (Button) view.findViewById(FYResUtils.getId("bindbtn"));
        bindbtn.setBackground(drawable);
        bindbtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // This must come after the findViewById calls, because the watcher uses both phone and
        // ivClear.
        initEdtext();

    }

    @Override
    public void initData() {
        super.initData();
        // Builds the listener and the controller; the bind branch of onClick depends on this
        // having run.
        initController();
        track();
    }

    private void initEdtext() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field holds text, so it hides again
                // once a clear tap empties the field.
                if (editable.toString().length() == 0) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("iv_clear")) {
            phone.setText("");
        } else if (v.getId() == FYResUtils.getId("bindbtn")) {
            String phoneNumber = phone.getText().toString();
            // Empty input and numbers that fail RegexUtils.isMobileSimple stop here with a toast,
            // before checkBind applies its own length check.
            if (phoneNumber.length() == 0) {
                FYToast.show("    请输入手机号   ");
                return;
            } else if (!RegexUtils.isMobileSimple(phoneNumber)) {
                FYToast.show("   手机号错误，请输入正确的手机号   ");
                return;
            }
            bindPhoneController.checkBind(phoneNumber);
            // The start event is reported right after the request is issued, without waiting for
            // its response.
            report5012EventId();
        } else if (v.getId() == FYResUtils.getId("iv_close")) {
            // Closing reports result "0" only after the code dialog has been shown and before bind
            // has succeeded; in every case the page then switches to "bindSuccess".
            if (isSend) {
                report5013EventId("0");
            }
            UserCenterFragmentManager.getInstance().switchPage("bindSuccess", "");
        }
    }

    private void initController() {
        listener = new IBindPhoneListener() {
            @Override
            public void onBindSuccess(Map mapModel) {
                // Cleared first, so that a later close tap does not also report result "0" for
                // this attempt.
                isSend = false;
                FYToast.show("绑定成功");
                FYCallBackActionManager.getInstance().setBindSuccess();
                UserCenterFragmentManager.getInstance().switchPage("bindSuccess", "");
                if (code != null) {
                    code.dismissAllowingStateLoss();
                }
                report5013EventId("1");
            }

            @Override
            public void onBindError(Map mapModel) {

            }

            @Override
            public void onBindExtend(Map mapModel) {
                String type = String.valueOf(mapModel.get("type"));
                if ("sendVcode".equals(type)) {
                    isSend = true;
                    String phoneNumber = phone.getText().toString();
                    // Builds a background in the theme colour for the dialog's confirm button.
                    Drawable bg = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 80, Color.parseColor(InitConfig.getInstance().getThemeColor()));
                    code = new FYVcViewCode();
                    code.setmSureStr("重新发送");
                    code.setContentStr(phoneNumber);
                    code.setmSureColor(InitConfig.getInstance().getThemeColor());
                    code.setType("bind");
                    code.setmSuredrawabe(bg);
                    code.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                        @Override
                        public void onContinueClicked(String vcode) {
                            // The number is read from the field again at confirm time, not taken
                            // from the sendVcode event, although that event's map also carries it.
                            String phoneNumber = phone.getText().toString();
                            bindPhoneController.vcodeVerify(phoneNumber, vcode);
                        }

                        @Override
                        public void onCancelClicked(String string) {

                        }
                    });
                    code.show(getFragmentManager(), "");
                } else if ("VerifyVcode".equals(type)) {
                    String verifyToken = String.valueOf(mapModel.get("verifyToken"));
                    String phoneNumber = phone.getText().toString();
                    // The token comes from resultCodeVerifyAction, and this call starts the final
                    // bind request.
                    bindPhoneController.moblieBindAction(phoneNumber, verifyToken);
                } else if ("VerifyVcodeFail".equals(type)) {
                    // Clears the entered code so the user can type it again; the dialog is not
                    // dismissed here.
                    code.setEmpty();
                }
            }

            @Override
            public void onBindCancel(String reason) {

            }

            @Override
            public void onLogout(LogoutModel mModel) {
                // Only a toast is shown, and the page stays as it is.
                FYToast.show(mModel.getMessage());
            }

            @Override
            public void onExit(UserExitModel mModel) {
                // Finishes the current top activity before the exit dialog is shown.
                FYAPP.getInstance().getTopActivity().finish();
                NavigaterUtil.doShowExitDialog();
            }
        };
        bindPhoneController = new BindPhoneController(listener);

    }

    private void report5012EventId() {
        Map<String, String> pro = new HashMap();
        pro.put("trigger_type", "0");
        // Properties go out as a JSON string, for example {"trigger_type":"0"}.
        String json = new JSONObject(pro).toString();
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5012");
        model.setEventName("binding_phone_start");
        model.setProperties(json);
        FYPPointReport.getInstance().track(model);
    }

    private void report5013EventId(String result) {
        Map<String, String> pro = new HashMap();
        pro.put("result", result);
        // result is "1" on bind success and "0" when the screen is closed after a code was sent,
        // giving for example {"result":"0"}.
        String json = new JSONObject(pro).toString();
        FYPPointReportModel model = new FYPPointReportModel();
        model.setEventId("5013");
        model.setEventName("binding_phone_result");
        model.setProperties(json);
        FYPPointReport.getInstance().track(model);
    }

    private void track() {
        // Records the screen view with a fixed id, description and level each time initData runs.
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40012");
        info.setDesc("phone_bind");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);
    }
}
