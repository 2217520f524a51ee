// Stand-in for the outside pay SDK's result relay to the program that opened the wallet. The
// program has registered no pay callback here, so the result is only logged.
package com.baidu.wallet.paysdk;

import android.util.Log;

public class PayCallBackManager {
    public static void callBackClientSuccess(String result) {
        Log.i("PayCallBackManager", "client success: " + result);
    }
}
