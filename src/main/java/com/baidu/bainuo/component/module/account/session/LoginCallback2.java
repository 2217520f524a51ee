package com.baidu.bainuo.component.module.account.session;

/**
 * Login callback.<br/>
 * 
 */
public interface LoginCallback2 {
	/**
	 * Login success callback.
	 * @param session session
	 * 
	 */
	public void onLoginSuccess(AccountSession session);

	/**
	 * Login failed callback.
	 * @param session session
	 * 
	 */
	public void onLoginFailed(AccountSession session);
}
