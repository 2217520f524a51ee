// Stand-in for the outside wallet SDK's factory of balance requests.
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class BalanceBeanFactory {
    // Numbers of this stand-in for the other balance requests; 8 is the withdrawal info.
    public static final int BEAN_ID_QUERY_BALANCE = 1;
    public static final int BEAN_ID_TRANS_RECORDS = 2;
    public static final int BEAN_ID_CASHBACK_RECORDS = 3;
    public static final int BEAN_ID_GET_WITHDRAW_INFO = 8;

    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    /** Null for an unknown id. */
    public NetworkBean getBean(Context context, int beanId, String tag) {
        switch (beanId) {
            case BEAN_ID_GET_WITHDRAW_INFO:
                return new GetWithdrawInfoBean(context, tag);
            case BEAN_ID_QUERY_BALANCE:
            case BEAN_ID_TRANS_RECORDS:
            case BEAN_ID_CASHBACK_RECORDS:
                return new NetworkBean(context, beanId, tag);
            default:
                return null;
        }
    }
}
