package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;

class StartPageFinishListener extends HostContext.HostContextAdapter {

    final HostContext context;
    final StartPageAction owner;

    StartPageFinishListener(StartPageAction arg1, HostContext arg2) {
        super();
        this.owner = arg1;
        this.context = arg2;
        return;
    }

    @Override
    public void onStart() {
        ActivityStack.popIfTop(this.context.getActivityContext());
    }
}
