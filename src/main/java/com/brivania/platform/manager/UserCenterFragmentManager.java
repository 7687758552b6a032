/*
 * Swaps the page shown in the top activity's "content" container of the user center, choosing the
 * page from a string key. Each page's fragment is cached in a field and reused when present. After
 * each replace, one other cached field is set to null, so the next switch to that page builds a
 * new instance. The bind, unbind, WeChat, QQ, login-token, real-name and web-logout keys pair with
 * success or back keys that lead either to FirstUserCenterFragment or, for the rebind steps, to
 * the unbind-phone page.
 */
package com.brivania.platform.manager;

import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.businiss.usercenter.bindphone.BindPhoneFragment;
import com.brivania.platform.businiss.usercenter.main.FirstUserCenterFragment;
import com.brivania.platform.businiss.usercenter.realname.UserCenterRealNameFragment;
import com.brivania.platform.businiss.usercenter.rebind.ReBindPhoneFragment;
import com.brivania.platform.businiss.usercenter.setlogintoken.ResetLoginTokenFragment;
import com.brivania.platform.businiss.usercenter.unbindphone.UnBindPhoneFragment;
import com.brivania.platform.businiss.usercenter.unbindqq.UnBindQQFragment;
import com.brivania.platform.businiss.usercenter.unbindwechat.UnBindWeChatFragment;
import com.brivania.platform.businiss.usercenter.weblogout.WebLogoutFragment;

public class UserCenterFragmentManager {
    private static UserCenterFragmentManager instance;
    /**
     * There is one cached fragment per page. A null field means the next switchPage to that page
     * creates a fresh instance.
     */
    private UnBindPhoneFragment unBindPhoneFragment;
    private ReBindPhoneFragment reBindPhoneFragment;
    private FirstUserCenterFragment firstUserCenterFragment;
    private ResetLoginTokenFragment loginTokenFragment;
    private UserCenterRealNameFragment realNameFragment;
    private WebLogoutFragment webLogoutFragment;

    /**
     * Unlike the other fields this one has no modifier, so other code in this package can read or
     * set it directly.
     */
    BindPhoneFragment bindPhoneFragment;
    private UnBindWeChatFragment unWeChatFragment;

    private UnBindQQFragment unBindQQFragment;

    private UserCenterFragmentManager (){}

    public static UserCenterFragmentManager getInstance(){
        if(instance == null){
            instance = new UserCenterFragmentManager();
        }

        return instance;
    }

    /**
     * Keys are matched case-sensitively with equals, with the literal on the left. A null or
     * unknown key matches no branch, so no transaction runs and no field changes. The token is
     * used only by unbindsuccess.
     */
    public void switchPage(String fragmentType,String token){
        if ("bind".equals(fragmentType)) {
            if (bindPhoneFragment == null) {
                bindPhoneFragment = new BindPhoneFragment();
            }
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, at the cost that the change may be lost if the activity is restored.
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), bindPhoneFragment)
                .commitAllowingStateLoss();

            // Clearing the main-page field means a later bindSuccess or back key builds a new
            // FirstUserCenterFragment. For example, bind followed by bindSuccess shows a fresh
            // main page.
            firstUserCenterFragment = null;
        }else if ("bindSuccess".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();

            // The bind page is dropped, so the next bind key creates a new BindPhoneFragment.
            bindPhoneFragment = null;
        }else if ("unbind".equals(fragmentType)) {
            if (unBindPhoneFragment == null) {
                unBindPhoneFragment = new UnBindPhoneFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), unBindPhoneFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("unbindsuccess".equals(fragmentType)) {
            if (reBindPhoneFragment == null) {
                reBindPhoneFragment = new ReBindPhoneFragment();
            }

            // This is the only branch that passes the token on. A new Bundle carrying it is set as
            // the reused fragment's arguments each time.
            Bundle bundle = new Bundle();
            bundle.putString("token",token);
            reBindPhoneFragment.setArguments(bundle);

            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), reBindPhoneFragment)
                .commitAllowingStateLoss();
            // The unbind page is cleared, so the next unbind, rebindsuccess or rebindback key
            // creates a new one.
            unBindPhoneFragment = null;
        }else if ("rebindsuccess".equals(fragmentType)) {
            // rebindsuccess performs the same steps as rebindback: it returns to the unbind page,
            // not the main page, and clears the rebind field.
            if (unBindPhoneFragment == null) {
                unBindPhoneFragment = new UnBindPhoneFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), unBindPhoneFragment)
                .commitAllowingStateLoss();
            reBindPhoneFragment = null;
        }else if ("unbindback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();
            unBindPhoneFragment = null;
        }else if ("rebindback".equals(fragmentType)) {
            if (unBindPhoneFragment == null) {
                unBindPhoneFragment = new UnBindPhoneFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), unBindPhoneFragment)
                .commitAllowingStateLoss();
            reBindPhoneFragment = null;
        }else if ("unbindwechat".equals(fragmentType)) {
            // The WeChat, QQ, login-token, real-name and web-logout pages follow one pairing. The
            // forward key clears the main-page field, and its back key returns to the main page
            // and clears that page's own field.
            if (unWeChatFragment == null) {
                unWeChatFragment = new UnBindWeChatFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"),unWeChatFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("unbindwechatback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();
            unWeChatFragment = null;
        }else if ("unbindqq".equals(fragmentType)) {
            if (unBindQQFragment == null) {
                unBindQQFragment = new UnBindQQFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), unBindQQFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("unbindqqback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();
            unBindQQFragment = null;
        }else if ("unloginToken".equals(fragmentType)) {
            // The key unloginToken opens ResetLoginTokenFragment, and resettokenback returns from
            // it.
            if (loginTokenFragment == null) {
                loginTokenFragment = new ResetLoginTokenFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"),loginTokenFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("resettokenback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();
            loginTokenFragment = null;
        }else if ("realname".equals(fragmentType)) {
            if (realNameFragment == null) {
                realNameFragment = new UserCenterRealNameFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), realNameFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("realnameback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                .commitAllowingStateLoss();
            realNameFragment = null;
        }else if ("weblogout".equals(fragmentType)) {
            if (webLogoutFragment == null) {
                webLogoutFragment = new WebLogoutFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                .replace(FYResUtils.getId("content"), webLogoutFragment)
                .commitAllowingStateLoss();
            firstUserCenterFragment = null;
        }else if ("weblogoutback".equals(fragmentType)) {
            if (firstUserCenterFragment == null) {
                firstUserCenterFragment = new FirstUserCenterFragment();
            }
            FYAPP.getInstance().getTopActivity().getFragmentManager().beginTransaction()
                    .replace(FYResUtils.getId("content"), firstUserCenterFragment)
                    .commitAllowingStateLoss();
            webLogoutFragment = null;
        }
    }
}
