package com.baidu.bainuo.component;

import com.baidu.bainuo.component.context.HybridViewPreloader;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

/**
 * When a manifest refresh succeeds, the component manager is notified. On failure the result is
 * only logged. Either way, view preloading stays enabled only after a successful refresh.
 */
final class ManifestRefreshListener implements ConfigService.RefreshListener {
    @Override
    public final void onRefreshComplete(boolean isSuccess) {

        if (isSuccess) {
            ServiceManager.getInstance().getCompManager().onManifestRefreshed();
        } else {
            Log.i(ComponentBootstrap.TAG, "comp manifest refresh failed!");
        }

        // Called for both results, so a failed refresh turns preloading off.
        HybridViewPreloader.setPreloadEnabled(isSuccess);
    }
}
