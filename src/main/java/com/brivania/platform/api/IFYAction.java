/*
 * Declares the account flow entry points that FYPlatform and FYAction both implement, from init
 * and activity setup through login, pay, account switching, the user center, binding and real-name
 * checks.
 */
package com.brivania.platform.api;

import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.listener.FYPlatformListener;

/**
 * Account actions shared by FYPlatform and FYAction.
 */
public interface IFYAction {

	void doInit(FYPInitInfo initInfo, FYPlatformListener listener);

	void doInitApplication(String application);

	void initActivityOnCreate();

	void login();

	void pay();

	void switchAccount();

	void switchHistoryAccount(String pageType);

	void logout();

	void showUserCenter();

	/**
	 * FYAction has no answer of its own; FYPlatform gives one.
	 */
	default boolean isBindAccount() {
		// Implementers that don't override this report the account as already bound.
		return true;
	}

	void bindAccount();

	boolean isRealName();

	void realName();
}
