/*
 * Lifecycle callback that PreHttpGetAction adds to each host context it serves. On destroy it
 * calls the action's release for that context, and does nothing if the weakly held context is
 * already gone.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HostContext.HostContextAdapter;

import java.lang.ref.WeakReference;

class GetDestroyListener extends HostContextAdapter {
    final PreHttpGetAction owner;
    final WeakReference<HostContext> contextRef;
    
    GetDestroyListener(PreHttpGetAction owner, WeakReference<HostContext> ref) {
        this.owner = owner;
        contextRef = ref;
    }
    
    @Override
    public void onDestroy() {
        HostContext ctx = contextRef.get();
        if (ctx != null) {
            owner.release(ctx);
        }
    }
}
