// Stand-in for the outside wallet SDK: one request to the wallet server. No wallet server is
// there: executing a request reports a network failure to its callback on the main thread.
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NetworkBean {
    public static final int ERROR_NETWORK = -1;
    public static final String ERROR_MESSAGE = "the wallet server is not available";

    protected final Context context;
    private final int beanId;
    private final String tag;
    private IBeanResponseCallback callback;

    public NetworkBean(Context context, int beanId, String tag) {
        this.context = context;
        this.beanId = beanId;
        this.tag = tag;
    }

    public int getBeanId() {
        return beanId;
    }

    public String getTag() {
        return tag;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        this.callback = callback;
    }

    public void execBean() {
        final IBeanResponseCallback cb = callback;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!BeanManager.getInstance().isRemoved(NetworkBean.this)) {
                    cb.onBeanExecFailure(beanId, ERROR_NETWORK, ERROR_MESSAGE);
                }
            }
        });
        BeanManager.getInstance().add(this);
    }
}
