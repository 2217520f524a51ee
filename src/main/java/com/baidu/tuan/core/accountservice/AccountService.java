/*
 * Declares the account operations the rest of the app calls: listener registration, reading the
 * stored account, the login, signup and logout flows, portrait upload, captcha and
 * dynamic-password steps, and phone updates. Implementations fire account-change notifications
 * through dispatchAccountChanged, which SapiAccountHelper calls after each dynamic-password login
 * outcome.
 */
package com.baidu.tuan.core.accountservice;

import com.baidu.sapi2.callback.Web2NativeLoginCallback;

public interface AccountService {

    void addListener(AccountListener l);

    void removeListener(AccountListener l);

    // 本地预存的account信息
    BDAccount account();

    /**
     * The flag selects whether the stored account is checked for validity before it is returned.
     */
    BDAccount account(boolean checkValid);

    boolean isLogin();

    void login(LoginListener l);

    void logout();

    void bdlogin(LoginListener l);

    void signup(LoginListener l);

    // 取消login, signup操作
    void cancelLogin(LoginListener l);

    void web2NativeLogin(Web2NativeLoginCallback callback);

    void setPortrait(byte[] data, String name, final PortraitListener listener);

    void getCaptchaResult(CaptchaHandler handler);

    void getDynamicPwd(DynamicPwdCaptchaHandler handler, String phoneNum,
            String capcha);

    void dynamicPwdLogin(DynamicPwdHandler handler, String phoneNum,
            String randCode);

    void cancelDynamicPwdLogin(DynamicPwdHandler handler);

    // 更新用户的NuomiTel信息
    void updateNuomiTel(String tel);

    // 更新用户passport中的phone信息
    void updatePassTel();

    void writePass(DynamicPwdHandler handler, String username);

    void cancelWritePass(DynamicPwdHandler handler);

    /**
     * Notifies registered AccountListener instances that the account state may have changed.
     */
    void dispatchAccountChanged();

}
