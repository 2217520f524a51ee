// Stand-in for the outside wallet SDK's pay-password setup. No wallet service is there: setting a
// password fails at once and tells the listener so.
package com.baidu.wallet.base.controllers;

import android.content.Context;

public class PasswordController {
    private static final PasswordController INSTANCE = new PasswordController();

    public interface IPwdListener {
        void onSucceed();

        void onFail(int errorCode, String message);
    }

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    public void setPasswdByUser(Context context, IPwdListener listener) {
        if (listener != null) {
            listener.onFail(-1, "the wallet service is not available");
        }
    }
}
