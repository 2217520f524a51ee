// Stand-in for the outside wallet SDK. No wallet service is there: it is never signed in, a sign-in
// asked of it fails, its services are not opened, and it has no data to hand out.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public final class BaiduWallet {
    public static final int ERROR_UNAVAILABLE = -1;
    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public void login(ILoginBackListener listener) {
        if (listener != null) {
            listener.onFail(ERROR_UNAVAILABLE, "the wallet is not available");
        }
    }

    public void onLoginChange(Context context, Map map) {
    }

    public String getWalletOuterInterface(Context context, IWalletOuterInterfaceListener listener) {
        return "";
    }

    public void accessWalletService(Context context, long serviceId, String extra) {
    }

    public void checkMyBankInfo(Context context) {
    }

    public void doRNAuth(Context context, Map params, RNAuthCallBack callback) {
        if (callback != null) {
            callback.onRNAuthResult(ERROR_UNAVAILABLE, "the wallet is not available");
        }
    }
}
