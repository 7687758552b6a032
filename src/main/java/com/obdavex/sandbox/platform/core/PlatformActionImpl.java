/*
 * Runs the sandbox calls on the shared current user in FYSPLoginUserInfo. login fills it from the
 * remembered account or opens the login dialog, logout resets it to an empty user, and isLogin and
 * isRealName read it. The user center and pay dialogs open on FYAPP's top activity.
 */
package com.obdavex.sandbox.platform.core;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.widget.FYSmallPoPDialog;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.local.LocalLoginStore;
import com.obdavex.sandbox.platform.local.LoginCache;
import com.obdavex.sandbox.platform.page.FYSPUserCenterDialog;
import com.obdavex.sandbox.platform.realname.RealNameDialogs;
import com.obdavex.sandbox.platform.session.SessionTracker;

/**
 * 沙盒平台实现. No server is called: accounts are kept on the device (LoginCache) and pay only shows
 * the order; no money moves.
 */
public class PlatformActionImpl implements IFYSPAction {

    @Override
    public void doInit(FYSPInitInfo fYSPInitInfo, FYSPPlatformListener fYSPPlatformListener) {
        FYSPListenerHolder.getInstence().setListener(fYSPPlatformListener);
    }

    /**
     * The remembered user logs in silently; otherwise the login dialog is shown.
     */
    @Override
    public void login() {
        // If a remembered user is reported but LoginCache returns null, this falls through to the
        // login dialog.
        if (LocalLoginStore.getInstance().isExistAutoLoginUser()) {
            FYSPLoginUserInfo user = LoginCache.getInstance().getAutoLoginAccount();
            if (user != null) {
                FYSPLoginUserInfo.setInstence(user);
                // The silent path returns without a dialog once the cached user is current and
                // saved through LocalLoginStore with flag true.
                LocalLoginStore.getInstance().setLoginInfo(user, true);
                return;
            }
        }
        RealNameDialogs.showLoginDialog();
    }

    @Override
    public void logout() {
        SessionTracker.getInstance().stop();
        LoginCache.getInstance().removeAutoLoginUser();
        // Replacing the user instead of clearing it leaves any earlier reference to the old user
        // intact.
        FYSPLoginUserInfo.setInstence(new FYSPLoginUserInfo());
    }

    @Override
    public void switchAccount() {
        // Logging out first means the dialog always starts with no current user and no auto-login
        // account in LoginCache.
        logout();
        RealNameDialogs.showLoginDialog();
    }

    @Override
    public void userCenter(FYSPUsercenterData fYSPUsercenterData) {
        // Without a signed-in user, the login dialog opens instead of the user center; the
        // parameter is never read.
        if (!isLogin()) {
            RealNameDialogs.showLoginDialog();
            return;
        }
        new FYSPUserCenterDialog().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * 沙盒支付: the order is shown to confirm or cancel; either closes it.
     */
    @Override
    public void pay(FYSPPayInfo fYSPPayInfo) {
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        dialog.setTitleStr("确认订单");
        dialog.setContentStr("商品：" + FYStringUtils.clearNull(fYSPPayInfo.getGoodsName())
                + "\n金额：" + FYStringUtils.clearNull(fYSPPayInfo.getAmount()) + "元"
                + "\n订单号：" + FYStringUtils.clearNull(fYSPPayInfo.getAppOrderId()));
        dialog.setContent2Str("沙盒环境，不会扣款");
        dialog.setmSureStr("确认支付");
        dialog.setmCancelStr("取消");
        // Both handlers are empty, so confirming and cancelling change no state and send no result
        // to the listener.
        dialog.setOnContinueCancelClick(new FYSmallPoPDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String url) {
            }

            @Override
            public void onCancelClicked(String url) {
            }
        });
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    @Override
    public void realName() {
        // Does nothing when nobody is signed in.
        if (isLogin()) {
            RealNameDialogs.showRealNameOptional();
        }
    }

    @Override
    public boolean isRealName() {
        // Only "-1" counts as unverified, so once signed in, any other status, including null,
        // counts as verified.
        return isLogin() && !"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate());
    }

    private boolean isLogin() {
        return !FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId());
    }
}
