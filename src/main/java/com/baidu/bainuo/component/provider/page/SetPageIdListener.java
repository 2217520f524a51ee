package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;

class SetPageIdListener extends HostContext.HostContextAdapter {

    final SetPageIdAction owner;

    final HostContext currentContext;

    SetPageIdListener(SetPageIdAction ownerService, HostContext context) {
        owner = ownerService;
        currentContext = context;
    }

    @Override
    public void onDestroy() {
        // Runs on onDestroy as the counterpart of the pushPage made when the ID was set.
        ActivityStack.popIfTop(currentContext.getActivityContext());
    }

}
