package com.brivania.platform.businiss.usercenter.realname;

import com.brivania.platform.model.LogoutModel;
import com.brivania.platform.model.RealNameModel;
import com.brivania.platform.model.UserExitModel;

import java.util.Map;

/**
 * Callbacks for the real-name flow. Each controller response ends in exactly one of these, and the
 * fragment re-enables its submit button in every one of them, so none may be left unimplemented.
 */
public interface IUserCenterRealNameListener {
        /**
         * 实名认证失败
         * @param map
         *{
         *      code = xxx,
         *      message = xxx
         *}
         */
        void onRealNameError(Map map);

        /**
         * 实名认证成功
         * @param model
         */
        void onRealNameSuccess(RealNameModel model);

        /**
         * 取消实名认证
         * @param  message 取消实名返回的参数
         */
        void onRealNameCancel(String message);

        /**
         * 获取服务端的实名信息
         * @param map {
         * content:"xxxx",//需要获取的文本
         * problem_url:"xxxx",//点击文本的跳转地址
         * }
         */
        void onRealNameExtend(Map map);

        /**
         * 退出登录
         *
         * @param model
         */
        void onLogout(LogoutModel model);
        /**
         * 退出
         *
         * @param model
         */
        void onExit(UserExitModel model);

}
