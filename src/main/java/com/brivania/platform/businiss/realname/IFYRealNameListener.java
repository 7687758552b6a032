/*
 * Callbacks that FYRealNameController uses to report outcomes to FYRealNameFragment, which
 * re-enables submit in each and closes the page on success, logout or exit.
 */
package com.brivania.platform.businiss.realname;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

public interface IFYRealNameListener {

    void onRealNameError( Map map );

    /**
     * 实名核验成功。
     * @param model
     */
    void onRealNameSuccess( RealNameModel model );

    void onRealNameCancel( String message );

    void onRealNameExtend( Map map );

    void onLogout(LogoutModel model);

    void onExit(UserExitModel model);


}
