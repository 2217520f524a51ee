// Stand-in for the outside wallet SDK's pay-result query (bean 3587); see NetworkBean.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class QueryPayResultBean extends NetworkBean {
    public QueryPayResultBean(Context context, String tag) {
        super(context, HcePayBeanFactory.BEAN_ID_QUERY_PAY_RESULT, tag);
    }
}
