/*
 * Lifecycle listener added on each page start; when the host context reports onStart, it hands the
 * host activity to ActivityStack.popIfTop.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;

class StartPageCallback extends HostContext.HostContextAdapter {

    final PageStartProvider provider;
    final HostContext hostContext;

    StartPageCallback(PageStartProvider provider, HostContext hostContext) {
        this.provider = provider;
        this.hostContext = hostContext;
    }

    @Override
    public void onStart() {
        ActivityStack.popIfTop(hostContext.getActivityContext());
    }
}
