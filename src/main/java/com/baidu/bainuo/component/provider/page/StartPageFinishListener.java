/*
 * Lifecycle listener that, when the host context starts again, pops the ActivityStack top entry if
 * it is this context's activity, undoing the root entry StartPageAction pushed.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;

class StartPageFinishListener extends HostContext.HostContextAdapter {

    final HostContext context;
    final StartPageAction owner;

    StartPageFinishListener(StartPageAction owner, HostContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onStart() {
        ActivityStack.popIfTop(this.context.getActivityContext());
    }
}
