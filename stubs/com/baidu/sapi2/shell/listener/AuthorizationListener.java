// Stand-in for the outside account sign-in SDK (its older interface): what a sign-in page tells its host.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;

public abstract class AuthorizationListener {
    public void beforeSuccess(SapiAccount session) {
    }

    public abstract void onSuccess();

    public abstract void onFailed(int errorNo, String errorMsg);

    public boolean onForgetPwd() {
        return false;
    }
}
