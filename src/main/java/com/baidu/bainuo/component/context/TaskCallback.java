/*
 * Load callback for a component page. When the status is OPENED, it switches the tip view from its
 * tip to the loading indicator and passes the component and page to the hybrid view. Any other
 * status calls the view's loadComp with the stored loader, tag and url.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;

final class TaskCallback implements ComponentPageLoader.PageLoadCallback {
    final HybridView hybridView;
    final ComponentPageLoader task;
    final String tag;
    final String url;

    TaskCallback(final HybridView view, ComponentPageLoader loader, String tag, String url) {
        this.hybridView = view;
        this.task = loader;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public final void onResult(Component component, PageInfo pageInfo, int status, int extra, long time) {
        if (status == ComponentPageLoader.LoadStatus.OPENED) {
            this.hybridView.getTipView().hideTip();
            this.hybridView.getTipView().showLoading();
            this.hybridView.onCompLoaded(component, pageInfo, true);
        } else {
            this.hybridView.loadComp(this.task, this.tag, this.url);
        }
    }
}
