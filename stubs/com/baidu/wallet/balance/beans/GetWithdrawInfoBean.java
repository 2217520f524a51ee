// Stand-in for the outside wallet SDK's withdrawal info request (bean 8); see NetworkBean.
package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class GetWithdrawInfoBean extends NetworkBean {
    public GetWithdrawInfoBean(Context context, String tag) {
        super(context, BalanceBeanFactory.BEAN_ID_GET_WITHDRAW_INFO, tag);
    }
}
