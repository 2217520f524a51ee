// Stand-in for the outside wallet SDK's account store: keeps the sign-in credential it is given
// (type and value) for this process.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private int loginType;
    private String loginValue;

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void saveBdussOrToken(int type, String value) {
        loginType = type;
        loginValue = value;
    }
}
