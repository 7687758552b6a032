/*
 * Screen that rebinds the account's phone number. It sends requests through ReBindPhoneController
 * and handles the results in an anonymous IReBindPhoneListener. initView finds and themes the
 * views, and initData builds the controller, so clicks depend on both having run. Pressing bind
 * validates the number and starts checkBind. A sendVcode event opens an FYVcViewCode dialog whose
 * confirm runs vcodeVerify, and a VerifyVcode event submits the rebind with the unbind token from
 * the fragment arguments. Success stores the encrypted number and opens the success page, while
 * close goes back.
 */
package com.brivania.platform.businiss.usercenter.rebind;

import android.content.Context;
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
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.UserCenterModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.service.FYLocalDataService;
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

public class ReBindPhoneFragment extends BaseFragemt implements View.OnClickListener {


    private EditText phone;
    private ImageView ivClear, ivClose;
    private View phoneline;
    private FYVcViewCode code;
    private Button bindbtn;
    /**
     * Created in initController with the anonymous listener below. Every network step of this
     * screen goes through it.
     */
    private ReBindPhoneController bindPhoneController;
    private IReBindPhoneListener listener;

    /**
     * Read from the "token" argument in initController and passed unchanged to the final rebind
     * request.
     */
    private String unBindToken;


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
        // An orientation value of "1" selects fy_usercenter_bindphone. Any other value, null
        // included, keeps fy_land_bindphone because the equals call is made on the literal.
        int layoutId = FYResUtils.getLayoutId("fy_land_bindphone");
        if ("1".equals(InitConfig.getInstance().getmOrientation()))
            layoutId = FYResUtils.getLayoutId("fy_usercenter_bindphone");
        return layoutId;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // The button background is tinted with the theme colour using SRC_ATOP. The colour covers
        // only the drawable's opaque pixels, so its shape is kept.
        Drawable mDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        mDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        phone = view.findViewById(FYResUtils.getId("phone"));
        ivClear = view.findViewById(FYResUtils.getId("iv_clear"));
        ivClear.setOnClickListener(this);
        ivClose = view.findViewById(FYResUtils.getId("iv_close"));
        phoneline = view.findViewById(FYResUtils.getId("phoneline"));
        phoneline.setBackgroundColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));
        bindbtn = view.findViewById(FYResUtils.getId("bindbtn"));
        bindbtn.setBackground(mDrawable);
        bindbtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // Attached last because the watcher toggles ivClear, which must already be found.
        initEdtext();

    }

    @Override
    public void initData() {
        super.initData();
        // The controller and unbind token are built here, so they exist before bind can reach the
        // controller. The page view is then tracked.
        initController();

        track();
    }

    private void initEdtext() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text. Typing one digit
                // shows it, and emptying the field hides it again.
                if (s.toString().length() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("iv_clear")) {
            //清除手机号
            phone.setText("");
        } else if (view.getId() == FYResUtils.getId("bindbtn")) {
            //绑定
            String phoneValue = phone.getText().toString();
            //正则表达式
            if (phoneValue.length() == 0) {
                // An empty input, or a number failing RegexUtils.isMobileSimple, is stopped here
                // with a toast. It returns before the controller or any report is reached.
                FYToast.show("    请输入手机号   ");
                return;
            } else if (!RegexUtils.isMobileSimple(phoneValue)) {

                FYToast.show("    手机号错误，请输入正确的手机号   ");
                return;
            }

            // checkBind does its own 11-character check before any request is made. Event 5012 is
            // reported after each bind attempt that gets past the number checks.
            bindPhoneController.checkBind(phoneValue);

            report5012EventId();

        }else if (view.getId() == FYResUtils.getId("iv_close")) {

            // Closing reports event 5013 with result "0" before switching to the rebindback page.
            report5013EventId("0");
            //取消
            UserCenterFragmentManager.getInstance().switchPage("rebindback", "");
        }
    }

    private void initController() {

        unBindToken =  getArguments().getString("token");

        listener = new IReBindPhoneListener() {
            @Override
            public void onBindSuccess(Map map) {

                // The code dialog exists only after a sendVcode event, hence the null check.
                // dismissAllowingStateLoss lets it close even after the fragment state has been
                // saved.
                if (code != null)
                    code.dismissAllowingStateLoss();

                FYToast.show("绑定成功");
                // The number is read from the field when success arrives, not taken from the
                // request. It is AES-CBC encrypted with the app key and saved both in the user
                // center model and as the local login mobile name.
                String phoneValue = phone.getText().toString();
                String encryMobile = FYAESUtil.aesCBCEncrypt(phoneValue, InitConfig.getInstance().getmAppKey());
                UserCenterModel usercenterModel = FYModelManager.getInstance().getUserCenterModel();
                usercenterModel.setMobile_encrypted(encryMobile);
                FYModelManager.getInstance().setUserCenterModel(usercenterModel);
                FYLocalDataService.getInstance().setLoginMobileChatName(encryMobile);


                //sdk回调
                FYCallBackActionManager.getInstance().setBindSuccess();

                // The success page opens after the models and the SDK success callback are
                // updated. Event 5013 is then reported with result "1".
                UserCenterFragmentManager.getInstance().switchPage("rebindsuccess", "");

                report5013EventId("1");
            }

            @Override
            public void onBindExtend(Map map) {
                // Only sendVcode, VerifyVcode and VerifyVcodeFail are acted on. PhoneFail events
                // from the controller arrive here too but cause no action.
                String type = String.valueOf(map.get("type"));

                if ("sendVcode".equals(type)) {

                    String phoneValue = phone.getText().toString();
                    Context context = FYAPP.getInstance().getApplication();
                    Drawable sureDrawable = FYPDrawableUtil.getDrawable(context, 1, 80, Color.parseColor(InitConfig.getInstance().getThemeColor()));
                    // Each sendVcode creates a new dialog and stores it in the field, so later
                    // success and failure handling acts on the latest one.
                    code = new FYVcViewCode();
                    code.setmSureStr("重新发送");
                    code.setContentStr(phoneValue);
                    code.setmSureColor(InitConfig.getInstance().getThemeColor());
                    code.setType("rebind");
                    code.setmSuredrawabe(sureDrawable);
                    code.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
                        @Override
                        public void onCancelClicked(String code) {

                        }

                        @Override
                        public void onContinueClicked(String code) {
                            String phoneValue = phone.getText().toString();
                            bindPhoneController.vcodeVerify(phoneValue, code);
                        }
                    });

                    code.show(getFragmentManager(), "");

                } else if ("VerifyVcode".equals(type)) {

                    String verifytoken = String.valueOf(map.get("verifyToken"));

                    String phoneValue = phone.getText().toString();


                    // The server's verify token and the argument's unbind token complete the
                    // rebind. The reply comes back through onBindSuccess, onBindError, onLogout or
                    // onExit.
                    bindPhoneController.moblieReBindAction(phoneValue, verifytoken, unBindToken);

                } else if ("VerifyVcodeFail".equals(type)) {
                    // A failed check calls setEmpty on the open dialog rather than dismissing it,
                    // so another code can be entered.
                    code.setEmpty();
                }

            }

            @Override
            public void onBindCancel(String msg) {

            }

            // Left empty because the controller already shows a toast and sends the SDK failure
            // callback for these errors.
            @Override
            public void onBindError(Map map) {

            }

            @Override
            public void onLogout(LogoutModel logoutModel) {
                FYToast.show(logoutModel.getMessage());
            }

            @Override
            public void onExit(UserExitModel userExitModel) {
                // On an exit status the top activity is finished first, and then the exit dialog
                // is shown.
                FYAPP.getInstance().getTopActivity().finish();
                NavigaterUtil.doShowExitDialog();
            }
        };
        bindPhoneController = new ReBindPhoneController(listener);

    }


    /**
     * Builds event 5012 whose properties are the JSON text of one entry, giving
     * {"trigger_type":"1"}, and hands it to FYPPointReport.
     */
    private void report5012EventId(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("trigger_type", "1");
        JSONObject jsonObject = new JSONObject(hashMap);
        String properties = jsonObject.toString();
        FYPPointReportModel reportModel = new FYPPointReportModel();
        reportModel.setEventId("5012");
        reportModel.setEventName("binding_phone_start");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }


    /**
     * Event 5013 carries the caller's result string: "1" from onBindSuccess and "0" from the close
     * button.
     */
    private void report5013EventId(String result){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("result", result);
        JSONObject jsonObject = new JSONObject(hashMap);
        String properties = jsonObject.toString();
        FYPPointReportModel reportModel = new FYPPointReportModel();
        reportModel.setEventId("5013");
        reportModel.setEventName("binding_phone_result");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * Page view record with id 40012 and level 1, sent each time initData runs.
     */
    private void track(){
        FYPTrackInfo info = new FYPTrackInfo();
        info.setId("40012");
        info.setDesc("phone_bind");
        info.setLevel("1");
        FYPTrack.getInstance().track(info);
    }
}
