/*
 * Shows the real-name form, hands the entered name and ID number to UserCenterRealNameController,
 * and reacts to its replies through an anonymous IUserCenterRealNameListener. initView binds and
 * themes the views, installs the input watchers and filter, and creates the controller; initData
 * then uses that controller to load the explanatory text and help link, so initView must have run
 * first. The submit button is disabled on each tap and re-enabled by every listener callback, so
 * it cannot be tapped again while a request is pending. Closing the page and each outcome are
 * tracked as 5009 events.
 */
package com.brivania.platform.businiss.usercenter.realname;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.UserCenterFragmentManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.util.NavigaterUtil;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>实名认证</p>
 */

public class UserCenterRealNameFragment extends BaseFragemt implements View.OnClickListener {
    private EditText nameCode;
    private EditText cardCode;
    private ImageView ivClose;
    private Button commitbtn;
    private TextView commitquestion;
    private TextView textConent;
    private ImageView ivNameClear;
    private ImageView ivCodeClear;
    private Drawable closeDrawable;
    private Drawable drawable;
    /**
     * Help link from the server; it stays null until onRealNameExtend has run, and the help text
     * click opens whatever it holds then.
     */
    private String url;

    private UserCenterRealNameController realNameController;
    /**
     * Every callback touches views, so the listener relies on the views bound in initView.
     */
    private IUserCenterRealNameListener listener;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are resolved by name at runtime through FYResUtils, so they are compared in an
        // if-chain; switch cases need compile-time constants.
        if (id == FYResUtils.getId("iv_close")) {
            showExit();

        } else if (id == FYResUtils.getId("commitbtn")) {
            // Every listener callback re-enables the button, including the immediate
            // onRealNameError for an empty field, so local validation never leaves it disabled.
            commitbtn.setEnabled(false);
            String name = nameCode.getText().toString();
            String cardcode = cardCode.getText().toString();
            realNameController.realName(name, cardcode);

        } else if (id == FYResUtils.getId("commitquestion")) {
            NavigaterUtil.openBrowser(url);
            report5010EventId();

        } else if (id == FYResUtils.getId("iv_name_clear")) {
            // Clearing fires the text watcher, which hides this clear icon again.
            nameCode.setText("");

        } else if (id == FYResUtils.getId("iv_card_clear")) {
            cardCode.setText("");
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
        // Only the exact string "0" selects the landscape layout; any other value, null included,
        // keeps the portrait one.
        String orientation = InitConfig.getInstance().getmOrientation();
        int layoutId = FYResUtils.getLayoutId("fy_portrait_realname");
        if ("0".equals(orientation)) {
            layoutId = FYResUtils.getLayoutId("fy_land_realname");
        }
        return layoutId;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        drawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        // SRC_ATOP tints the button shape with the theme colour while keeping its transparency;
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour such as "#FF8800".
        drawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        closeDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_left_back"));
        nameCode = rootView.findViewById(FYResUtils.getId("namecode"));
        cardCode = rootView.findViewById(FYResUtils.getId("cardcode"));
        commitquestion = rootView.findViewById(FYResUtils.getId("commitquestion"));
        commitbtn = rootView.findViewById(FYResUtils.getId("commitbtn"));
        ivClose = rootView.findViewById(FYResUtils.getId("iv_close"));
        ivClose.setImageDrawable(closeDrawable);
        commitbtn.setBackground(drawable);
        commitquestion.setTextColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));
        ivNameClear = rootView.findViewById(FYResUtils.getId("iv_name_clear"));
        ivCodeClear = rootView.findViewById(FYResUtils.getId("iv_card_clear"));
        textConent = rootView.findViewById(FYResUtils.getId("textconent"));
        ivClose.setOnClickListener(this);
        commitbtn.setOnClickListener(this);
        commitquestion.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        initEdtext();
        initController();

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen text editor,
        // which otherwise happens mainly in landscape.
        nameCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        cardCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

    }

    @Override
    public void initData() {
        super.initData();
        // The request is asynchronous; its text and link arrive later in onRealNameExtend.
        realNameController.getServiceRealNameText();
        report5008EventId();
    }

    private void initEdtext() {
        nameCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown exactly when the field holds text, here and for the card
                // field below.
                if (editable.toString().length() != 0) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
        cardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() != 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
            }
        });
        // At most 18 characters, only digits and 'X'/'x'
        cardCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This override replaces LengthFilter's own logic, so this check alone enforces
                // the 18 limit. It adds the current text, less the replaced range, to the trimmed
                // insertion, e.g. 17 digits present plus a 2-character paste gives 19. The paste is
                // then dropped entirely, not truncated.
                int destLen = cardCode.getText().toString().length() - (dend - dstart) + source.toString().trim().length();
                if (destLen > 18) {
                    return "";
                }
                // Deletions always pass: with an empty source destLen only shrinks and this loop
                // does not run. A single bad character, a space included, rejects the whole
                // insertion, since the loop checks the untrimmed source.
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != 88 && source.charAt(i) != 120){
                        return "";
                    }
                }
                return source;
            }
        }});
    }

    private void initController() {
        listener = new IUserCenterRealNameListener() {
            @Override
            public void onRealNameError(Map map) {
                // Re-enables submission only; the controller already toasts local and generic
                // submit errors, while the text-loading error path shows nothing.
                commitbtn.setEnabled(true);
            }

            @Override
            public void onRealNameSuccess(RealNameModel realNameModel) {
                FYToast.show("实名认证成功");
                commitbtn.setEnabled(true);
                String encryptedBirthday = realNameModel.getBirthday_encrypted();
                // The birthday is handed on as received, still encrypted.
                FYCallBackActionManager.getInstance().setRealNameSuccess(encryptedBirthday);
                // Leaves the form by switching to the "realnameback" page, the same target the
                // close button uses.
                UserCenterFragmentManager.getInstance().switchPage("realnameback", "");
                report5009ResultEventId("1");
            }

            @Override
            public void onRealNameCancel(String s) {
                commitbtn.setEnabled(true);
            }

            @Override
            public void onRealNameExtend(Map map) {
                // Re-enables the button even though this reply answers the text request, not a
                // submission.
                commitbtn.setEnabled(true);
                // String.valueOf turns a missing key into the text "null" rather than null, so url
                // may then hold that string.
                String content = String.valueOf(map.get("content"));
                url = String.valueOf(map.get("problem_url"));
                String unescapeJava = StringEscapeUtils.unescapeJava(content);
                FYLog.d(unescapeJava);

                // Html.FROM_HTML_MODE_LEGACY and the two-argument fromHtml exist only from API 24;
                // older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    textConent.setText(Html.fromHtml(unescapeJava, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textConent.setText(Html.fromHtml(unescapeJava));
                }

            }

            @Override
            public void onLogout(LogoutModel logoutModel) {
                FYToast.show(logoutModel.getMessage());
                report5009ResultEventId("2");
                commitbtn.setEnabled(true);
            }

            @Override
            public void onExit(UserExitModel userExitModel) {
                // The exit dialog replaces a toast here, and the attempt still counts as result 2.
                NavigaterUtil.doShowExitDialog();
                report5009ResultEventId("2");
                commitbtn.setEnabled(true);
            }
        };
        realNameController = new UserCenterRealNameController(listener);
    }

    private void showExit() {
        UserCenterFragmentManager.getInstance().switchPage("realnameback", "");
        // Result values in this class: 0 when the page is closed, 1 on success, 2 on logout or
        // exit; the controller reports generic server errors as 2.
        report5009ResultEventId("0");
    }


    /**
     * 实名认证开始EventId
     */
    private void report5008EventId() {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map map = new HashMap<>();
        map.put("action_mode", "1");
        // Produces {"action_mode":"1"}, sent each time initData runs.
        String properties = new JSONObject(map).toString();
        reportModel.setEventId("5008");
        reportModel.setEventName("idca_start");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * 实名认证结果EventId
     */
    private void report5009ResultEventId(String result) {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        Map map = new HashMap<>();
        map.put("result", result);
        String properties = new JSONObject(map).toString();
        reportModel.setEventId("5009");
        reportModel.setEventName("idca_result");
        reportModel.setProperties(properties);
        FYPPointReport.getInstance().track(reportModel);
    }

    /**
     * 实名认证问题
     */
    private void report5010EventId() {
        FYPPointReportModel reportModel = new FYPPointReportModel();
        reportModel.setEventId("5010");
        reportModel.setEventName("qa_active");
        // This event carries an empty string instead of the JSON object that 5008 and 5009 send.
        reportModel.setProperties("");
        FYPPointReport.getInstance().track(reportModel);
    }
}
