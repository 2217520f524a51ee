package com.baidu.mapframework.api2;

/**
 * The account for components: sign in and hear sign-in changes.
 */
public interface ComAccountApi {
    /**
     * Told when the user signs in or out.
     */
    interface AccountStatusChangeListener {
        void onLoginStatusChanged(boolean oldStatus, boolean newStatus);
    }

    /**
     * Signs the user in (when needed) and tells callback.
     */
    void goToLogin(boolean needLogin, LoginCallback callback);

    void addAccountStatusChangeListener(AccountStatusChangeListener listener);

    void removeAccountStatusChangeListener(AccountStatusChangeListener listener);
}
