// Stand-in for the outside wallet SDK: what a real-name check tells its caller.
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
    void onRNAuthResult(int result, String message);
}
