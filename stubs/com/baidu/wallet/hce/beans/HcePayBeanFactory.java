// Stand-in for the outside wallet SDK's factory of HCE pay requests.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class HcePayBeanFactory {
    public static final int BEAN_ID_QUERY_PAY_RESULT = 3587;
    public static final int BEAN_ID_CHECK_PWD = 3589;

    private static final HcePayBeanFactory INSTANCE = new HcePayBeanFactory();

    public static HcePayBeanFactory getInstance() {
        return INSTANCE;
    }

    /** Null for an unknown id. */
    public NetworkBean getBean(Context context, int beanId, String tag) {
        switch (beanId) {
            case BEAN_ID_CHECK_PWD:
                return new CheckPwdBean(context, tag);
            case BEAN_ID_QUERY_PAY_RESULT:
                return new QueryPayResultBean(context, tag);
            default:
                return null;
        }
    }
}
