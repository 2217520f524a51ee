/*
 * Receives the outcome of a login started from the transaction-record screen: on success the
 * returned credential is stored through AccountManager and the records are reloaded, while a
 * failure is only written to the debug log.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.LogUtil;

class BalanceTransLoginListener implements ILoginBackListener {
    final BalanceTransActivity activity;

    BalanceTransLoginListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int code, String message) {
        LogUtil.d("onFail. \u4ea4\u6613\u8bb0\u5f55\u3002 \u767b\u9646\u5931\u8d25\u4e86\u3002\u3002\u3002");
    }

    @Override
    public void onSuccess(int type, String value) {
        AccountManager.getInstance(this.activity.getActivity()).saveBdussOrToken(type, value);
        // The reload is triggered only after the credential has been saved.
        BalanceTransActivity.reload(this.activity, true);
    }
}
