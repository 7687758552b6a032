package com.brivania.platform.api;

import com.brivania.platform.listener.HttpServiceListener;

/**
 * Account server requests. Every method returns void and reports its outcome only through the
 * HttpServiceListener it is given, so nothing is available to the caller when the call returns.
 */
public interface IHttpService {

	/**
	 * 获取公告或者帮助内容的接口
	 * @param gradeType
	 * @param token
	 * @param listener
	 */
	void getContent(String gradeType, String token, HttpServiceListener listener);

	/**
	 * 手机快捷登陆
	 * @param username
	 * @param token
	 * @param unionId
	 * @param listener
	 */
	void fastLogin(String username, String token,String unionId, HttpServiceListener listener);

	/**
	 * 短信发送
	 * @param mobile
	 * @param scene
	 * @param listener
	 */
	void vcodeSend(String mobile, String scene, HttpServiceListener listener);


	/**
	 * 手机短信校验
	 * @param mobile
	 * @param scene
	 * @param vcode
	 * @param listener
	 */
	void vcodeVerify(String mobile, String scene, String vcode, HttpServiceListener listener);

	/**
	 * 手机登录
	 * @param mobile
	 * @param verifyToken
	 * @param listener
	 */
	void mobileLogin(String mobile, String verifyToken, HttpServiceListener listener);

	/**
	 * 手机绑定
	 * @param mobile
	 * @param token
	 * @param verifyToken
	 * @param listener
	 */
	void mobileBind(String mobile, String token, String verifyToken, HttpServiceListener listener);

	/**
	 * 更换手机
	 * @param mobile
	 * @param token
	 * @param verifyToken
	 * @param unbindVerifyToken
	 * @param listener
	 */
	void mobileReBind(String mobile,String token, String verifyToken, String unbindVerifyToken, HttpServiceListener listener);

	/**
	 * 手机号检测绑定
	 * @param mobile
	 * @param token
	 * @param listener
	 */
	void moblieCheckBind(String mobile, String token, HttpServiceListener listener);

	/**
	 * 获取实名认证功能状态信息接口
	 */
	void getRealNameContent(HttpServiceListener listener);

	/**
	 * 进行实名认证操作
	 * @param realname
	 * @param identity_card
	 * @param token
	 * @param listener
	 */
	void setCertification(String realname, String identity_card, String token, HttpServiceListener listener);


	/**
	 * 微信登录
	 * @param code
	 * @param listener
	 */
	void wechatLogin(String code, HttpServiceListener listener);

	/**
	 * 微信绑定
	 * @param code
	 * @param token
	 * @param listener
	 */
	void wechatBind(String code, String token, HttpServiceListener listener);

	/**
	 * 检查微信绑定信息
	 * @param code
	 * @param token
	 * @param listener
	 */
	void wechatCheckBind(String code, String token, HttpServiceListener listener);

	/**
	 * 微信解绑
	 * @param token
	 * @param listener
	 */
	void wechatUnbind(String token, HttpServiceListener listener);


	/**
	 * QQ登陆
	 * @param accessToken
	 * @param listener
	 */
	void qqLogin(String accessToken, HttpServiceListener listener);


	/**
	 * QQ绑定
	 * @param accessToken
	 * @param token
	 * @param listener
	 */
	void qqBind(String accessToken, String token, HttpServiceListener listener);

	/**
	 * 检查QQ绑定
	 * @param accessToken
	 * @param token
	 * @param listener
	 */
	void qqCheckBind(String accessToken, String token, HttpServiceListener listener);


	/**
	 * 解绑QQ
	 * @param token
	 * @param listener
	 */
	void qqUnbind(String token, HttpServiceListener listener);

	/**
	 * 获取服务器配置
	 * @param listener
	 */
	void getServerConfig(HttpServiceListener listener);

	/**
	 * 用户中心
	 * @param token
	 * @param listener
	 */
	void userCenterDetail(String token, HttpServiceListener listener);


	/**
	 * 撤销账号注销
	 * @param unionid
	 * @param token
	 * @param listener
	 */
	void revokeGameDeregiStration(String unionid, String token, HttpServiceListener listener);

	/**
	 * 冻结账号
	 * @param token
	 * @param type
	 * @param listener
	 */
	void userFreeze(String token, String type, HttpServiceListener listener);

	/**
	 * 闪验登录
	 * @param token
	 * @param listener
	 */
	void onShanYanLogin(String token, HttpServiceListener listener);

	/**
	 * 重置本地多账号
	 * @param unionid
	 * @param token
	 * @param listener
	 */
	void resetGameUserLogin(String unionid, String token, HttpServiceListener listener);



}
