// Stand-in for the outside wallet SDK's request registry: requests are kept by tag, and removing a
// tag's requests keeps their answers from being delivered.
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.List;

public class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();

    private final List<NetworkBean> beans = new ArrayList<NetworkBean>();
    private final List<NetworkBean> removed = new ArrayList<NetworkBean>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    synchronized void add(NetworkBean bean) {
        beans.add(bean);
        removed.remove(bean);
    }

    synchronized boolean isRemoved(NetworkBean bean) {
        boolean gone = removed.remove(bean);
        beans.remove(bean);
        return gone;
    }

    public synchronized void removeAllBeans(String tag) {
        for (NetworkBean bean : new ArrayList<NetworkBean>(beans)) {
            if (tag == null ? bean.getTag() == null : tag.equals(bean.getTag())) {
                beans.remove(bean);
                removed.add(bean);
            }
        }
    }
}
