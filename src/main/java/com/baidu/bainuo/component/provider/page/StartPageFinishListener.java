package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;

class StartPageFinishListener extends HostContext.HostContextAdapter {

    final HostContext context;
    final StartPageAction owner;

    StartPageFinishListener(StartPageAction owner, HostContext context) {
        super();
        this.owner = owner;
        this.context = context;
        return;
    }

    @Override
    public void onStart() {
        ActivityStack.popIfTop(this.context.getActivityContext());
    }
}
