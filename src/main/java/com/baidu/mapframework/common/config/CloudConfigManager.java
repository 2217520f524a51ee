package com.baidu.mapframework.common.config;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;

/**
 * Street-view settings from cloud control (see common.streetscape.CloudConfigManager).
 */
public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    /**
     * Told whether street view may be used.
     */
    public interface Callback {
        void onReady();

        void onFailed();
    }

    private CloudConfigManager() {
    }

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    private static com.baidu.mapframework.common.streetscape.CloudConfigManager core() {
        return com.baidu.mapframework.common.streetscape.CloudConfigManager.getInstance();
    }

    public boolean isEnabled() {
        return core().isStreetscapeEnabled();
    }

    /**
     * Ready when the street-view switch is on, failed otherwise.
     */
    public void checkConfig(Context context, Callback callback) {
        if (callback == null) {
            return;
        }
        if (isEnabled()) {
            callback.onReady();
        } else {
            callback.onFailed();
        }
    }

    public void startComponent(Bundle bundle, ComBaseParams params) {
        core().openStreetscape(bundle, params);
    }
}
