/*
 * Shows the bound WeChat nickname and avatar and lets the user unbind WeChat after a confirm
 * dialog. initView binds the views and tints the button, and reads the user center model; initData
 * builds the listener and UnBindWeChatController, then starts the avatar download. onClick needs
 * model from initView, and the dialog's confirm action needs controller from initData. The unbind
 * button is disabled while the dialog or request is pending and re-enabled on cancel, error,
 * success or a failed dialog show. Event 5017 is reported with result "1" on success and "0" on
 * refusal, cancel or logout; closing with the icon reports nothing.
 */
package com.brivania.platform.businiss.usercenter.unbindwechat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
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
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.util.AbScreenUtils;
import com.brivania.platform.util.FYPDrawableUtil;
import com.brivania.platform.util.NavigaterUtil;
import com.brivania.platform.widget.FYToast;
import com.brivania.platform.widget.vcview.CirCleRoundBitmap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnBindWeChatFragment extends BaseFragemt implements View.OnClickListener{

    /**
     * Starts with the bundled WeChat icon, which setLogoImage may replace with the downloaded
     * avatar.
     */
    private ImageView bindLogo;
    private ImageView ivClose;
    private TextView bindText;
    private Button bindBtn;
    /**
     * Created in initController and passed to the controller, which reports the server outcome
     * through it.
     */
    private IUnBindWeChatListener listener;
    private UnBindWeChatController controller;

    /**
     * Kept only so initView can set it as the initial logo background.
     */
    private Drawable logoDrawable;
    /**
     * The button background, tinted with the theme color before use.
     */
    private Drawable btnDrawable;

    /**
     * Loaded in initView; onClick checks its getEnable_unbind before an unbind can start.
     */
    UserCenterModel model;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void managerPage(Bundle arguments) {
        super.managerPage(arguments);
    }

    @Override
    public int getLayoutId() {
        // Uses landscape unless the orientation value is exactly "1"; null or any other value
        // keeps the landscape layout.
        int layout = FYResUtils.getLayoutId("fy_land_unbindwechat");
        if ("1".equals(InitConfig.getInstance().getmOrientation())) {//横竖屏配置
            layout = FYResUtils.getLayoutId("fy_portrait_unbindwechat");
        }
        return layout;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        bindLogo = v.findViewById(FYResUtils.getId("bindlogo"));
        ivClose = v.findViewById(FYResUtils.getId("iv_close"));
        bindText = v.findViewById(FYResUtils.getId("bindtext"));
        bindBtn = v.findViewById(FYResUtils.getId("bindbtn"));

        btnDrawable = FYAPP.getInstance().getApplication()
                .getResources().getDrawable(FYResUtils.getDrawableId("fy_button_bg"));

        // SRC_ATOP limits the theme color to the drawable's existing pixels, so the button keeps
        // its outline; a theme color that Color.parseColor cannot read throws here.
        btnDrawable.setColorFilter(Color.parseColor(InitConfig.getInstance().getThemeColor()), PorterDuff.Mode.SRC_ATOP);

        logoDrawable = FYAPP.getInstance().getApplication()
                .getResources().getDrawable(FYResUtils.getDrawableId("fy_weixin"));

        // The nickname is read once, so a later change in the model is not shown until the view is
        // rebuilt.
        model = FYModelManager.getInstance().getUserCenterModel();
        String wechat_nickname = model.getWechat_nickname();

        bindText.setText(wechat_nickname);
        bindLogo.setBackground(logoDrawable);

        bindBtn.setBackground(btnDrawable);

        bindBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        // Has to come before any tap, because the confirm action in showUnBind calls controller.
        initController();
        setLogoImage(bindLogo);
    }

    public void initController() {
    // Each callback answers one controller branch; onLogout and onExit leave the button disabled,
    // and onExit also finishes the top activity.
    listener = new IUnBindWeChatListener() {
        @Override
        public void onUnBindError(Map<String, Object> formMapRsp) {
            bindBtn.setEnabled(true);
        }

        @Override
        public void onUnBindSuccess(Map<String,Object> fromMapRsp) {
            bindBtn.setEnabled(true);
            FYToast.show("已解绑");
            // Only a stored login type of "wechatlogin" is cleared; any other value is kept.
            if ("wechatlogin".equals(FYLocalDataService.getInstance().getLoginType())) {
                FYLocalDataService.getInstance().setLoginType("");
            }
            // Leaves the page through the "unbindwechatback" key, as the close icon does.
            UserCenterFragmentManager.getInstance().switchPage("unbindwechatback","");
            report5017EventId("1");

        }

        @Override
        public void onUnBindCancel(String cancelStr) {
            bindBtn.setEnabled(true);
        }

        @Override
        public void onUnBindExtend(Map<String, Object> formMapExtra) {
            bindBtn.setEnabled(true);

        }

        @Override
        public void onLogout(LogoutModel lm) {
            // Shows the server message and reports result "0"; the button stays disabled.
            FYToast.show(lm.getMessage());
            report5017EventId("0");
        }

        @Override
        public void onExit(UserExitModel um) {
            // The top activity is finished before the exit dialog is requested.
            FYAPP.getInstance().getTopActivity().finish();
            NavigaterUtil.doShowExitDialog();
        }

    };

    controller = new UnBindWeChatController(listener);
}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("bindbtn")) {
            // When enable_unbind is 0 the tap is refused with a toast and reported as "0", and the
            // button stays enabled.
            if(model.getEnable_unbind()==0){
                FYToast.show("为了您的账号安全，请至少保留一种绑定方式");
                report5017EventId("0");
            }else {
                // Disabled before the dialog opens, so further taps cannot start a second dialog.
                bindBtn.setEnabled(false);
                showUnBind();
            }
        }else  if (id == FYResUtils.getId("iv_close")) {
            // Closing switches back without reporting any event.
            UserCenterFragmentManager.getInstance().switchPage("unbindwechatback","");

        }
    }

    private void showUnBind() {
        InitConfig initConfig = InitConfig.getInstance();
        // Both dialog button backgrounds use the same FYPDrawableUtil arguments; only the color
        // differs.
        Drawable mSuredrawabe = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor(initConfig.getThemeColor()));
        Drawable mCanceldrawabe = FYPDrawableUtil.getDrawable(FYAPP.getInstance().getApplication(), 1, 100, Color.parseColor("#ff999999"));
        FYSmallPoPDialog popDialog = new FYSmallPoPDialog();
        popDialog.setTitleStr("提示");
        popDialog.setTitleSize(16);
        popDialog.setTitleColor("#ff333333");
        popDialog.setContentStr("确定解绑微信账号？");
        popDialog.setContentSize(14);
        popDialog.setContentColor("#ff333333");
        popDialog.setmSuredrawabe(mSuredrawabe);
        popDialog.setmSureStr("确定");
        popDialog.setmSureSize(14);
        popDialog.setmSureColor(InitConfig.getInstance().getThemeColor());
        popDialog.setmCancelColor("#ff999999");
        popDialog.setmCancelStr("取消");
        popDialog.setmCanceldrawabe(mCanceldrawabe);
        popDialog.setmCancelSize(14);
        popDialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String clickType) {
                // Only confirming sends the request; the button stays disabled until a controller
                // callback arrives.
                controller.unWxBind();
            }

            @Override
            public void onCancelClicked(String clickType) {
                // Cancel re-enables the button and reports "0".
                bindBtn.setEnabled(true);
                report5017EventId("0");
            }
        });

        // If showing the dialog throws, the button is enabled again so the user can retry.
        try {
            popDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            bindBtn.setEnabled(true);
        }

    }
    /**
     * Fetches the WeChat avatar as a 60 dp square, makes it round and sets it as the logo
     * background; an empty URL returns at once and keeps the bundled icon. RGB_565 uses two bytes
     * per pixel, so if 60 dp is 180 px the bitmap takes 180 × 180 × 2 = 64,800 bytes.
     */
    private void setLogoImage(final ImageView bindLogo) {
        String sImgUrl = FYModelManager.getInstance().getUserCenterModel().getWechat_avatar();
        if (FYStringUtils.isEmpty(sImgUrl)) {
            return;
        }
        int size = AbScreenUtils.dp2px(FYAPP.getInstance().getApplication(), 60);
        // A new request queue is created on every call, and stopped once its one request answers.
        final RequestQueue queue = Volley.newRequestQueue(FYAPP.getInstance().getApplication());
        ImageRequest request = new ImageRequest(sImgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The queue is stopped before cropping, so it ends even if cropping fails.
                queue.stop();
                try {
                    // If cropping returns null or runs out of memory, the bundled icon is kept and
                    // nothing is shown to the user.
                    Bitmap bm = CirCleRoundBitmap.createCirCleRoundBitmap(bitmap);
                    if(bm == null) {
                        return;
                    }
                    // The resources come from whichever activity is on top when the response
                    // arrives.
                    BitmapDrawable drawable = new BitmapDrawable(FYAPP.getInstance().getTopActivity().getResources(), bm);
                    bindLogo.setBackground(drawable);
                } catch (OutOfMemoryError e) {
                }
            }
        }, size, size, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed download only stops the queue; the bundled icon stays.
                queue.stop();
            }
        });
        queue.add(request);
    }

    /**
     * Reports event 5017, "binding_change_result", with its properties as a JSON object. A refused
     * WeChat unbind, for example, sends result "0", mode "0", type "0" and trigger_type "1"; only
     * result changes between calls.
     */
    private void report5017EventId(String result) {
        Map<String,Object> reportMaps = new HashMap<>();
        reportMaps.put("result",result);//绑定/解绑结果，[选项：1:成功，0:失败]
        reportMaps.put("mode","0");//绑定/解绑方式: 1: QQ绑定，0: 微信绑定
        reportMaps.put("type","0");
        reportMaps.put("trigger_type","1");//1：个人中心
        String properties = new JSONObject(reportMaps).toString();
        FYPPointReportModel pointModel = new FYPPointReportModel();
        pointModel.setEventId("5017");
        pointModel.setEventName("binding_change_result");
        pointModel.setProperties(properties);
        FYPPointReport.getInstance().track(pointModel);
    }
}
