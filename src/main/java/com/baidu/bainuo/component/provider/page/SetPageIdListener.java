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
    public void onStart() {
        // Runs on onStart as the counterpart of the pushPage made when the ID was set.
        ActivityStack.popIfTop(currentContext.getActivityContext());
    }

}
