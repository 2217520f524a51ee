/*
 * Lifecycle listener that asks the owning ContextScopedProvider to release its host context when
 * that context is destroyed.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import com.baidu.bainuo.component.context.HostContext;

import java.lang.ref.WeakReference;

class ContextReleaseListener extends HostContext.HostContextAdapter {

    final ContextScopedProvider owner;
    /**
     * Weak because this listener is a value in the owner's WeakHashMap keyed by the same context;
     * a strong reference would keep that key reachable.
     */
    final WeakReference contextRef;

    ContextReleaseListener(ContextScopedProvider owner, WeakReference ref) {
        this.owner = owner;
        this.contextRef = ref;
    }

    @Override
    public void onDestroy() {
        HostContext context = (HostContext) contextRef.get();
        if (context != null) {
            owner.release(context);
        }
    }
}
