/*
 * Page lifecycle hook added by WatchLocation. When the page is destroyed it removes that page's
 * WatchListener from both the owner's map and the location service, so no further fixes reach that
 * page's callback.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.tuan.core.locationservice.LonLatListener;

class PageDestroyListener extends HostContext.HostContextAdapter {
    PageDestroyListener(WatchLocation owner_, HostContext page_) {
        owner = owner_;
        page = page_;
    }

    final WatchLocation owner;
    final HostContext page;

    @Override
    public void onDestroy() {
        // clean this strong reference.
        if (null != owner.listeners) {
            LonLatListener l = (LonLatListener) owner.listeners.remove(page);
            if (l != null) {
                owner.locationService.removeLonLatListener(l);
            }
        }
    }
}
