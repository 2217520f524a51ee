package com.baidu.bainuo.component.module.account.session;

/**
 * Account change callback.<br/>
 * 
 */
public interface AccountListener2 {
    public void onAccountChanged(AccountSession session);
}
