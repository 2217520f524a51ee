// Stand-in for the outside wallet SDK: what a sign-in started for the wallet tells it.
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int statusCode, String msg);

    void onFail(int statusCode, String msg);
}
