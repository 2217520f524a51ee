// Stand-in for the outside wallet SDK: where its outer-interface data is delivered.
package com.baidu.wallet.api;

public interface IWalletOuterInterfaceListener {
    void onReceived(int type, String data);
}
