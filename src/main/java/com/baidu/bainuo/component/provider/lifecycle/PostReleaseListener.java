/*
 * Lifecycle listener that, when its host context is destroyed, asks the owning PostProvider to
 * abort and drop every request recorded for that context.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import com.baidu.bainuo.component.context.ComponentContext;

import java.lang.ref.WeakReference;

/**
 * post ReleaseListener
 *
 */
class PostReleaseListener extends ComponentContext.LifecycleListener {

    /**
     * 对应得上下文
     */
    final WeakReference contextRef;

    final PostProvider provider;

    PostReleaseListener(
            PostProvider postProvider_,
            WeakReference contextRef_) {
        provider = postProvider_;
        contextRef = contextRef_;
    }

    @Override
    public void onDestroy() {

        // The context is held only weakly. If it is already gone, release is skipped.
        ComponentContext context = (ComponentContext) contextRef.get();
        if(null != context){
            provider.release(context);
        }
    }
}
