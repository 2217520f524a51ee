// Stand-in for the outside wallet SDK's pay-password check request (bean 3589); see NetworkBean.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.NetworkBean;

public class CheckPwdBean extends NetworkBean {
    public CheckPwdBean(Context context, String tag) {
        super(context, HcePayBeanFactory.BEAN_ID_CHECK_PWD, tag);
    }
}
