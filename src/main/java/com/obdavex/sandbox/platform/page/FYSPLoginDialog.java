/*
 * Shows the sandbox login form and signs the user in against the accounts kept by LoginCache. A
 * tap on the login button checks both fields and calls LoginCache.login. On success it closes the
 * dialog, makes the user the current FYSPLoginUserInfo and hands it to LocalLoginStore.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.local.LocalLoginStore;
import com.obdavex.sandbox.platform.local.LoginCache;

/**
 * 沙盒登录: user name and password of an account kept on the device (a new user name registers).
 * It stays until a login succeeds.
 */
public class FYSPLoginDialog extends DialogFragment implements View.OnClickListener {

    private EditText userNameText;
    private EditText passWordText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_login_dialog"), container, false);
        userNameText = view.findViewById(FYResUtils.getId("fysp_username"));
        passWordText = view.findViewById(FYResUtils.getId("fysp_password"));
        view.findViewById(FYResUtils.getId("fysp_login")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The user name is trimmed but the password is taken as typed, so spaces in it count.
        String userName = userNameText.getText().toString().trim();
        String passWord = passWordText.getText().toString();
        if (FYStringUtils.isEmpty(userName) || FYStringUtils.isEmpty(passWord)) {
            FYBaseToast.show("请输入账号和密码");
            return;
        }
        FYSPLoginUserInfo user = LoginCache.getInstance().login(userName, passWord);
        // login returns null only when the name exists and the password differs, so the message
        // names a wrong password.
        if (user == null) {
            FYBaseToast.show("密码错误");
            return;
        }
        // dismissAllowingStateLoss does not throw if the activity state was already saved.
        dismissAllowingStateLoss();
        // Sets the user that FYSPRealNameTip and FYSPUserCenterDialog read back through
        // getInstence.
        FYSPLoginUserInfo.setInstence(user);
        LocalLoginStore.getInstance().setLoginInfo(user, false);
    }
}
