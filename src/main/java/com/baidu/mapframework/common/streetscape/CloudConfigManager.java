package com.baidu.mapframework.common.streetscape;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * Street view (panorama) settings from cloud control and the opening of the street-view
 * component. The cloud switch "streetscape" turns it on; the same switch asks reverse geocoding
 * for the extra panorama fields ("extf"). The street-view component is not part of this build,
 * so opening it only tells the user it is not there.
 */
public class CloudConfigManager {
    private static final String TAG = "StreetscapeConfig";
    private static final String SWITCH_STREETSCAPE = "streetscape";

    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private CloudConfigManager() {
    }

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isStreetscapeEnabled() {
        return SwitchConfig.getInstance().getBoolean(SWITCH_STREETSCAPE, false);
    }

    /**
     * The key/values of a query text ("a=1&b=2") as a Bundle, or null when there are none.
     */
    public Bundle createBundle(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Uri uri = Uri.parse("x://x?" + data);
        Bundle bundle = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle.isEmpty() ? null : bundle;
    }

    /**
     * Adds the key/values of a query text to params; params is returned.
     */
    public ComBaseParams fillParams(ComBaseParams params, String data) {
        if (params == null || TextUtils.isEmpty(data)) {
            return params;
        }
        Uri uri = Uri.parse("x://x?" + data);
        for (String name : uri.getQueryParameterNames()) {
            params.putBaseParameter(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * Opens street view with the given place. The component is not there: a notice is shown.
     */
    public void openStreetscape(Bundle bundle, ComBaseParams params) {
        LogUtil2.debug(TAG, "street view component not available");
        MToast.show("街景暂不可用");
    }
}
