package com.baidu.bainuo.component.module.account.session;

import com.baidu.bainuo.component.config.UserInfo;

/**
 * Account session definition.<br/>
 * 
 */
public interface AccountSession {
    /**
     * Check account state.
     * 
     * @return true for logined
     */
    public boolean isLogin2();

    /**
     * Get account info.
     * 
     * @return account info
     */
    public UserInfo getCachedAccountInfo();

    /**
     * get Account Info by force refrash
     * 
     * @param forceRefresh true to reload the info from the current session
     * @return account info
     */
    public UserInfo getAccountInfo(boolean forceRefresh);

    /**
     * Start login function.
     * 
     */
    public void login(LoginCallback2 listener);

    /**
     * Cancel a login process from upper layer.
     * 
     */
    public void cancelLogin(LoginCallback2 listener);

    /**
     * Logout from account.
     * 
     */
    public void logout2();

    /**
     * Add account changed listener.
     * 
     * @param listener listener
     */
    public void addWatcher(AccountListener listener);

    /**
     * Remove account changed listener.
     * @param listener listener
     */
    public void removeWatcher(AccountListener listener);

    /**
     * Notify all listeners the account has changed.
     */
    public void notifyAccountChanged();
}
