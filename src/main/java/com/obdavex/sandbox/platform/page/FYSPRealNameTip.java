/*
 * Builds the real-name prompt from the current FYSPLoginUserInfo and routes its buttons to the
 * IcallBack. The texts and the click listener are set before super.onCreateView returns the view.
 * callBack must be assigned before a button is tapped.
 */
package com.obdavex.sandbox.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivania.core.widget.FYSmallPoPDialog;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;

/**
 * 实名提示. For an unverified user ("-1") it asks for real name (agree / none); for a verified minor
 * it is a notice with one button (agree).
 */
public class FYSPRealNameTip extends FYSmallPoPDialog {

    public IcallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleStr("提示");
        setContent2Hide(true);
        // Every value other than "-1" takes the minor-notice branch.
        if ("-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
            setContentStr("根据国家规定，游戏用户需要进行实名认证。");
            setmSureStr("去认证");
            setmCancelStr("稍后");
        } else {
            setContentStr("您是未成年人，游戏时间和充值将受到限制，请合理安排游戏时间。");
            setmSureStr("我知道了");
            // With the cancel button hidden, none() is reached only from the real-name request.
            setIsmCancelHide(true);
        }
        setOnContinueCancelClick(new OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String url) {
                callBack.agree();
            }

            @Override
            public void onCancelClicked(String url) {
                callBack.none();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface IcallBack {
        void agree();

        void none();
    }
}
