// Stand-in for the outside wallet SDK's withdrawal state: the answer of the last withdrawal. No
// withdrawal is ever made here, so there is none.
package com.baidu.wallet.balance.controller;

import com.baidu.wallet.paysdk.datamodel.WithdrawResponse;

public class WithdrawController {
    private static final WithdrawController INSTANCE = new WithdrawController();

    private WithdrawResponse withdrawResponse;

    public static WithdrawController getInstance() {
        return INSTANCE;
    }

    public WithdrawResponse getWithdrawResponse() {
        return withdrawResponse;
    }

    public void clear() {
        withdrawResponse = null;
    }
}
