package com.brivania.platform.businiss.realname;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Outcomes of a real-name request, delivered to FYRealNameFragment. It re-enables its submit
 * button in each of them.
 */
public interface IFYRealNameListener {

    void onRealNameError( Map status );

    /**
     * 实名核验成功。
     * @param status
     */
    void onRealNameSuccess( RealNameModel status );

    void onRealNameCancel( String status );

    void onRealNameExtend( Map status );

    void onLogout(LogoutModel status);

    void onExit(UserExitModel status);


}
