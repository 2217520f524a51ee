// Stand-in for the outside wallet SDK: how the wallet asks the program about its sign-in.
package com.baidu.wallet.api;

import android.content.Context;

import java.util.Map;

public interface IWalletListener {
    boolean isLogin();

    void login(ILoginBackListener listener);

    int getLoginType();

    void onLoginChanaged(Context context, Map map);

    String getLoginToken();

    Map getLoginData(String key);

    String getLoginStoken(String tpl);

    void startPage(String url);

    boolean realizeStartPage();

    void handlerWalletError(int errorCode);
}
