/*
 * Outcome contract that LoginFragment reports to once login succeeds or fails.
 */
package com.baidu.bainuo.component.module.account.ui;

public interface LoginCallback2 {

    public void onLoginSuccess();

    public void onLoginFailed();
}
