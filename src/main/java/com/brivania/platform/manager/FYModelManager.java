/*
 * Holds the init, login and user-center models in one lazily built singleton, so different
 * managers read and replace the same instances.
 */
package com.brivania.platform.manager;

import com.brivania.platform.model.InitModel;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.model.UserCenterModel;

/**
 * FYModelManager 类用于管理 InitModel、LoginModel 和 UserCenterModel。
 */

public class FYModelManager {
    private static FYModelManager instance;
    private InitModel initModel;
    private LoginModel loginModel;

    private UserCenterModel userCenterModel;

    /**
     * The user-center model follows the same never-null rule as the other getters.
     */
    public UserCenterModel getUserCenterModel() {
        if(userCenterModel == null){
            userCenterModel = new UserCenterModel();
        }

        return userCenterModel;
    }

    public void setUserCenterModel(UserCenterModel userCenterModel) {
        this.userCenterModel = userCenterModel;
    }

    private FYModelManager (){

    }

    public static FYModelManager getInstance(){
        if(instance == null){
            instance = new FYModelManager();
        }
        return instance;
    }

    /**
     * Each getter creates an empty model when none is set, so callers never get null. Passing null
     * to a setter just makes the next get build a fresh model.
     */
    public InitModel getOnInitModel() {
        if (initModel == null) {
            initModel = new InitModel();
        }
        return initModel;
    }
    public void setOnInitModel(InitModel init_model) {
        initModel = init_model;
    }

    public LoginModel getLoginModel() {
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
        return loginModel;
    }

    public void setLoginModel(LoginModel login_model) {
        loginModel = login_model;
    }

    /**
     * Login is reset to an empty model rather than null, which keeps getLoginModel's never-null
     * rule.
     */
    public void clearLogin() {
        loginModel =  new LoginModel();
    }

}
