/*
 * Shows the current account's details and this session's play time, and turns its buttons into
 * platform actions. onCreateView reads FYSPLoginUserInfo.getInstence and SessionTracker once, so
 * the text is a snapshot taken when the dialog opens. onClick always closes the dialog first and
 * then calls FYSandboxPlatform to switch account or log out.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.session.SessionTracker;

/**
 * 用户中心: the signed-in account, with switch account, logout and close.
 */
public class FYSPUserCenterDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Unlike the login dialog it stays cancelable, so back or an outside tap closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_usercenter"), container, false);
        FYSPLoginUserInfo user = FYSPLoginUserInfo.getInstence();
        // Any value other than "-1" is shown as verified.
        String realName = "-1".equals(user.getIsCertificate()) ? "未实名" : "已实名";
        TextView accountText = view.findViewById(FYResUtils.getId("fysp_account"));
        // Minutes use integer division: 150 seconds of play show as 2.
        accountText.setText("账号：" + user.getUserName() + "\n用户ID：" + user.getUserId() + "\n实名：" + realName
                + "\n本次游戏时长：" + SessionTracker.getInstance().getPlaySeconds() / 60 + "分钟");
        view.findViewById(FYResUtils.getId("fysp_switch")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_logout")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // The close button matches neither id, so it only dismisses.
        if (v.getId() == FYResUtils.getId("fysp_switch")) {
            FYSandboxPlatform.getInstance().switchAccount();
        } else if (v.getId() == FYResUtils.getId("fysp_logout")) {
            FYSandboxPlatform.getInstance().logout();
        }
    }
}
