// Stand-in for the outside wallet SDK: how a request to the wallet server reports back.
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String tips);

    void onBeanExecFailure(int beanId, int errorType, String errorMessage);
}
