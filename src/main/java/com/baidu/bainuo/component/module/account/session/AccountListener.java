/*
 * Called by SessionManager.notifyAccountChanged for each registered watcher.
 */
package com.baidu.bainuo.component.module.account.session;

/**
 * Account change callback.<br/>
 * 
 */
public interface AccountListener {
    public void onAccountChanged(AccountSession session);
}
