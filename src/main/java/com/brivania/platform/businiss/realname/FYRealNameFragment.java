/*
 * Shows a form for a name and an ID number, sends them to FYRealNameController, and handles the
 * answer through an IFYRealNameListener built in initController. initView finds and styles the
 * views, wires the clicks, then calls initEdtext and initController, so realNameController exists
 * before initData asks it for the page text. The submit button is disabled on each submit and
 * re-enabled in every listener callback, so it cannot be pressed again until the controller
 * answers. Closing asks for confirmation and, if confirmed, logs out and finishes the top
 * activity. Point and track events record entry, results and help clicks.
 */
package com.brivania.platform.businiss.realname;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.BaseFragemt;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.model.FYPPointReportModel;
import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.UserExitModel;
import com.brivania.platform.track.FYPTrack;
import com.brivania.platform.track.FYPTrackInfo;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import org.apache.commons.text.StringEscapeUtils;
import com.brivania.platform.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYRealNameFragment extends BaseFragemt implements View.OnClickListener {

    private EditText nameCode;
    private EditText cardCode;
    /**
     * Help link: a click opens url in a browser and reports event 5010.
     */
    private TextView commitquestion;
    private Button commitbtn;
    private ImageView ivClose;
    private RelativeLayout titlebg;
    /**
     * nameCode cardCode 后方删除按钮
     */
    private ImageView ivNameClear, ivCodeClear;
    /*实名管理*/
    private FYRealNameController realNameController;
    /*实名回调*/
    private IFYRealNameListener listener;
    /**
     * Shows the HTML text delivered by onRealNameExtend.
     */
    private TextView textConent;
    /**
     * Set only in onRealNameExtend from "problem_url", so it stays null until that callback runs.
     */
    private String url;
    private Drawable drawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle data) {
        super.managerPage(data);
    }

    @Override
    public int getLayoutId() {
        // Uses the portrait layout unless the configured orientation is exactly "0", which picks
        // the other layout.
        int id = FYResUtils.getLayoutId("fy_portrait_realname");
        if ("0".equals(InitConfig.getInstance().getmOrientation()))
            id = FYResUtils.getLayoutId("fy_land_realname");

        return id;
    }

    @Override
    public void initView(View mView) {
        super.initView(mView);

        drawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));
        // Tints the button background with the theme colour; Color.parseColor throws
        // IllegalArgumentException if the configured string is not a colour.
        drawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        Drawable backDrawable = FYAPP.getInstance().getApplication().getResources().getDrawable(FYResUtils.getDrawableId("fy_left_back"));
        nameCode = mView.findViewById(FYResUtils.getId("namecode"));
        cardCode = mView.findViewById(FYResUtils.getId("cardcode"));
        commitquestion = mView.findViewById(FYResUtils.getId("commitquestion"));
        commitbtn = mView.findViewById(FYResUtils.getId("commitbtn"));
        ivClose = mView.findViewById(FYResUtils.getId("iv_close"));
        commitbtn.setBackground(drawable);

        commitquestion.setTextColor(Color.parseColor(InitConfig.getInstance().getThemeColor()));

        ivNameClear = mView.findViewById(FYResUtils.getId("iv_name_clear"));
        ivCodeClear = mView.findViewById(FYResUtils.getId("iv_card_clear"));

        textConent = mView.findViewById(FYResUtils.getId("textconent"));
        titlebg = mView.findViewById(FYResUtils.getId("titlebg"));
        ivClose.setImageDrawable(backDrawable);
        ivClose.setOnClickListener(this);
        commitbtn.setOnClickListener(this);
        commitquestion.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        // Views must be found before these run, because the watchers, the filter and the listener
        // all use the fields assigned above.
        initEdtext();
        initController();

    }

    @Override
    public void initData() {
        super.initData();
        // The answer comes back through onRealNameExtend, which fills textConent and url.
        realNameController.getServiceRealNameText();
        report5008EventId();  //进入实名页面 上报5008
        reportRealName();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen edit view,
        // which matters mainly in landscape.
        nameCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        cardCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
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
                // The clear icon is shown only while the field holds text, so clearing the field
                // also hides it.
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
        // setFilters replaces any filters already on the field, so this one filter is the only
        // input check.
        cardCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole insertion is rejected, not cut down, when the current length less the
                // replaced range plus the trimmed incoming text would pass 18. For example, with 17
                // characters typed, pasting "12" gives 19 and nothing is inserted. Because filter is
                // overridden without calling super, LengthFilter's own truncation never runs.
                if (cardCode.getText().toString().length() - (dend - dstart) + (source.toString().trim().length()) > 18) {
                    return "";
                }
                // Each incoming character must be a digit or an uppercase or lowercase X; one bad
                // character rejects the whole insertion, so pasting "12a" inserts nothing.
                // Character.isDigit also accepts non-ASCII Unicode digits.
                for (int index = start; index < end; index++) {
                    if (!Character.isDigit(source.charAt(index)) && !(source.charAt(index) == 88) && !(source.charAt(index) == 120)) {
                        return "";
                    }
                }
                // Returning the source unchanged accepts it as typed.
                return source;
            }
        }});
    }

    private void initController() {
        listener = new IFYRealNameListener() {
            @Override
            public void onRealNameError(Map resultMap) {
                // Each callback re-enables the button that onClick disabled before submitting.
                commitbtn.setEnabled(true);

            }

            @Override
            public void onRealNameSuccess(RealNameModel model) {

                FYToast.show("实名认证成功");
                commitbtn.setEnabled(true);

                // The encrypted birthday is passed to the callback manager as the success token
                // before the page is closed.
                String token = model.getBirthday_encrypted();
                FYCallBackActionManager.getInstance().setRealNameSuccess(token);
                FYAPP.getInstance().getTopActivity().finish();
                // Result "1" marks a successful check.
                report5009ResultEventId("1");
            }

            @Override
            public void onRealNameCancel(String message) {
                commitbtn.setEnabled(true);

            }

            @Override
            public void onRealNameExtend(Map resultMap) {

                commitbtn.setEnabled(true);
                // String.valueOf turns a missing key into the text "null" rather than throwing.
                String contents = String.valueOf(resultMap.get("content"));
                url = String.valueOf(resultMap.get("problem_url"));
                // Java escape sequences in the server text, such as a backslash followed by n,
                // become real characters before the HTML is parsed.
                String html = StringEscapeUtils.unescapeJava(contents);
                // The two-argument fromHtml exists only from API 24; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textConent.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textConent.setText(Html.fromHtml(html));
                }
            }

            @Override
            public void onLogout(LogoutModel logoutModel) {
                // Result "2" is reported before logout so the event is sent while the session
                // still exists.
                report5009ResultEventId("2");
                commitbtn.setEnabled(true);
                FYToast.show(logoutModel.getMessage());
                FYPlatform.getInstance().logout();
                FYAPP.getInstance().getTopActivity().finish();
            }

            @Override
            public void onExit(UserExitModel exit) {
                commitbtn.setEnabled(true);
                FYAPP.getInstance().getTopActivity().finish();
                // The exit dialog is shown after the realname page is finished.
                NavigaterUtil.doShowExitDialog();
            }
        };
        realNameController = new FYRealNameController(listener);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Resource ids are looked up by name at run time, so they are not constants and the
        // branches must compare them one by one.
        if (vId == FYResUtils.getId("iv_close")) {
            showExit();
        } else if (vId == FYResUtils.getId("commitbtn")) {
            // Blocks repeat submits until one of the listener callbacks runs.
            commitbtn.setEnabled(false);
            String name = nameCode.getText().toString();
            String code = cardCode.getText().toString();
            // The raw text goes to the controller; nothing is trimmed or checked here beyond the
            // card filter.
            realNameController.realName(name, code);
        } else if (vId == FYResUtils.getId("commitquestion")) {
            // Opens whatever url the latest onRealNameExtend stored.
            NavigaterUtil.openBrowser(url);
            report5010EventId();
        } else if (vId == FYResUtils.getId("iv_name_clear")) {
            // Clearing through setText fires the watcher, which hides this clear icon.
            nameCode.setText("");
        } else if (vId == FYResUtils.getId("iv_card_clear")) {
            cardCode.setText("");
        }
    }


    private void showExit() {
        final InitConfig config = InitConfig.getInstance();
        // The confirm button uses the theme colour and the cancel button grey; both come from
        // FYPDrawableUtil with the same two size arguments.
        Drawable bg_sure = FYPDrawableUtil.
                getDrawable(FYAPP.getInstance().getApplication(), 1, 100, android.graphics.Color.parseColor(config.getThemeColor()));
        Drawable bg_cancel = FYPDrawableUtil.
                getDrawable(FYAPP.getInstance().getApplication(), 1, 100, android.graphics.Color.parseColor("#ff999999"));
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        dialog.setTitleStr("提示");
        dialog.setTitleSize(16);
        dialog.setTitleColor("#ff333333");
        dialog.setContentStr("确定退出当前账号?");
        dialog.setContentSize(14);
        dialog.setContentColor("#ff333333");
        dialog.setmSuredrawabe(bg_sure);
        dialog.setmSureStr("确定");
        dialog.setmSureSize(14);
        dialog.setmSureColor(config.getThemeColor());
        dialog.setmCancelColor("#ff999999");
        dialog.setmCancelStr("取消");
        dialog.setmCanceldrawabe(bg_cancel);
        dialog.setmCancelSize(14);
        dialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String s) {
                // Reports result "0", closes the page, logs out, then records the cancellation as
                // track event 40018.
                report5009ResultEventId("0");
                FYAPP.getInstance().getTopActivity().finish();
                FYPlatform.getInstance().logout();
                reportRealNameError("取消实名");
            }

            @Override
            public void onCancelClicked(String s) {

            }
        });
        // Any exception thrown by show is discarded, so the page simply stays without a dialog.
        try {
            dialog.show(getFragmentManager(), "");
        } catch (Exception e) {
        }

    }

    /**
     * Entry event 5008 with action_mode "0", sent once from initData.
     */
    private void report5008EventId() {
        FYPPointReportModel mapReport = new FYPPointReportModel();
        HashMap<String, String> map = new HashMap<>();
        map.put("action_mode", "0");
        JSONObject json = new JSONObject(map);
        mapReport.setEventId("5008");
        mapReport.setEventName("idca_start");
        mapReport.setProperties(json.toString());
        FYPPointReport.getInstance().track(mapReport);
    }

    /**
     * Called with "1" on success, "2" on logout and "0" when the user confirms closing.
     */
    private void report5009ResultEventId(String result) {
        //0：关闭/取消 1：验证成功  2：登出
        FYPPointReportModel mapReport = new FYPPointReportModel();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", result);
        JSONObject json = new JSONObject(map);
        mapReport.setEventId("5009");
        mapReport.setEventName("idca_result");
        mapReport.setProperties(json.toString());
        FYPPointReport.getInstance().track(mapReport);
    }

    /**
     * Help-click event 5010 with empty properties.
     */
    private void report5010EventId() {
        FYPPointReportModel mapReport = new FYPPointReportModel();
        mapReport.setEventId("5010");
        mapReport.setEventName("qa_active");
        mapReport.setProperties("");
        FYPPointReport.getInstance().track(mapReport);
    }

    /**
     * 实名页面弹出
     */
    private void reportRealName() {

        // Sent through FYPTrack, a separate channel from the FYPPointReport events above, as id
        // 40017 with level "1" and code "1".
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40017");
        trackInfo.setDesc("show_realname");
        trackInfo.setLevel("1");
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "1");
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(trackInfo);
    }

    /**
     * 实名取消或失败
     */
    private void reportRealNameError(String result) {
        // Same shape as 40017 plus a message; its only caller passes the cancellation text.
        FYPTrackInfo trackInfo = new FYPTrackInfo();
        trackInfo.setId("40018");
        trackInfo.setDesc("realname_result");
        trackInfo.setLevel("1");
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "1");
        map.put("message", result);
        trackInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        FYPTrack.getInstance().track(trackInfo);
    }
}
