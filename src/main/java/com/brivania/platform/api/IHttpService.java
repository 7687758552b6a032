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
	 * @param token
	 * @param operator
	 * @param deviceid
	 * @param listener
	 */
	void fastLogin(String token, String operator,String deviceid, HttpServiceListener listener);

	/**
	 * 短信发送
	 * @param sourceType
	 * @param mobile
	 * @param listener
	 */
	void vcodeSend(String sourceType, String mobile, HttpServiceListener listener);


	/**
	 * 手机短信校验
	 * @param type
	 * @param vcode
	 * @param uuid
	 * @param listener
	 */
	void vcodeVerify(String type, String vcode, String uuid, HttpServiceListener listener);

	/**
	 * 手机登录
	 * @param mobile
	 * @param deviceId
	 * @param listener
	 */
	void mobileLogin(String mobile, String deviceId, HttpServiceListener listener);

	/**
	 * 手机绑定
	 * @param mobile
	 * @param uuid
	 * @param token
	 * @param listener
	 */
	void mobileBind(String mobile, String uuid, String token, HttpServiceListener listener);

	/**
	 * 更换手机
	 * @param mobile
	 * @param newmobile
	 * @param uuid
	 * @param token
	 * @param listener
	 */
	void mobileReBind(String mobile,String newmobile, String uuid, String token, HttpServiceListener listener);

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
	 * @param openId
	 * @param token
	 * @param listener
	 */
	void wechatBind(String openId, String token, HttpServiceListener listener);

	/**
	 * 检查微信绑定信息
	 * @param openId
	 * @param token
	 * @param listener
	 */
	void wechatCheckBind(String openId, String token, HttpServiceListener listener);

	/**
	 * 微信解绑
	 * @param token
	 * @param listener
	 */
	void wechatUnbind(String token, HttpServiceListener listener);


	/**
	 * QQ登陆
	 * @param openId
	 * @param listener
	 */
	void qqLogin(String openId, HttpServiceListener listener);


	/**
	 * QQ绑定
	 * @param openId
	 * @param token
	 * @param listener
	 */
	void qqBind(String openId, String token, HttpServiceListener listener);

	/**
	 * 检查QQ绑定
	 * @param openId
	 * @param token
	 * @param listener
	 */
	void qqCheckBind(String openId, String token, HttpServiceListener listener);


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
	 * @param unionid
	 * @param token
	 * @param listener
	 */
	void userFreeze(String unionid, String token, HttpServiceListener listener);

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
