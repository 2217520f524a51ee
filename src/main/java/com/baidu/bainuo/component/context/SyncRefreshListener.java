/*
 * Continues a page request after ComponentPageLoader found the component not ready and refreshed
 * the config.
 */
package com.baidu.bainuo.component.context;

import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

final class SyncRefreshListener implements ConfigService.RefreshListener {
    final ComponentPageLoader owner;
    final ComponentPageLoader.PageLoadCallback callback;
    final String compId;
    final String pageId;

    SyncRefreshListener(ComponentPageLoader owner, ComponentPageLoader.PageLoadCallback callback, String compid,
                        String comppage) {
        this.owner = owner;
        this.callback = callback;
        this.compId = compid;
        this.pageId = comppage;
    }

    @Override
    public final void onRefreshComplete(boolean changed) {
        // A changed config reports SYNC_SUCCESS and then calls syncPage with no history, so later
        // errors cannot fall back. An unchanged config ends the request with REFRESH_FAILED.
        if (changed) {// 同步成功
            callback.onResult(null, null, ComponentPageLoader.LoadStatus.SYNC_SUCCESS, 0, 0);
            // 继续过程
            owner.syncPage(compId, pageId, callback, null, null);
        } else {
            Log.i("srcomp", "同步失败了");
            callback.onResult(null, null, ComponentPageLoader.LoadStatus.REFRESH_FAILED, -1, -1);
        }
    }
}
