// Stand-in for the outside pay SDK's entry. No wallet service is there: binding a card fails at
// once, so no card is ever bound.
package com.baidu.wallet.paysdk.api;

import android.content.Context;

public class BaiduPay {
    private static final BaiduPay INSTANCE = new BaiduPay();

    public interface IBindCardCallback {
        void onChangeSucceed();

        void onChangeFailed(String message);
    }

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doBindCard(Context context, IBindCardCallback callback) {
        if (callback != null) {
            callback.onChangeFailed("the wallet service is not available");
        }
    }

    public void doBindCard4Withdraw(Context context, IBindCardCallback callback, String spNo) {
        if (callback != null) {
            callback.onChangeFailed("the wallet service is not available");
        }
    }
}
