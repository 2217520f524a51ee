// Stand-in for the outside wallet SDK's factory of balance requests.
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class BalanceBeanFactory {
    public static final int BEAN_ID_GET_WITHDRAW_INFO = 8;

    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    /** Null for an unknown id. */
    public NetworkBean getBean(Context context, int beanId, String tag) {
        if (beanId == BEAN_ID_GET_WITHDRAW_INFO) {
            return new GetWithdrawInfoBean(context, tag);
        }
        return null;
    }
}
