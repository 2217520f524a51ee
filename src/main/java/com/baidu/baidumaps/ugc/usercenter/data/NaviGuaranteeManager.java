/*
 * Decides whether the navigation guarantee feature is on, using the cloud-control config under
 * "naviGuarantee". onCloudControlResult only stores pushed JSON through CloudController.saveJson,
 * and isEnabled loads the stored JSON on every call. The result therefore follows the last saved
 * config, and it is off when nothing is stored or reading fails.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

public class NaviGuaranteeManager implements CloudControlListener {

    private static final String TAG = NaviGuaranteeManager.class.getSimpleName();
    private static final String KEY = "naviGuarantee";
    private static NaviGuaranteeManager instance = new NaviGuaranteeManager();
    /**
     * The answer isEnabled returns when no config is stored or an exception is thrown.
     */
    private static boolean defaultEnabled = false;   // 默认关闭

    public static NaviGuaranteeManager getInstance() {
        return instance;
    }

    public void register() {
        com.baidu.mapframework.common.cloud.CloudController.getInstance().registerListener(KEY, this);
    }

    public void unregister() {
        com.baidu.mapframework.common.cloud.CloudController.getInstance().unregisterListener(KEY, this);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject content) {
        // The content is only saved here; it is interpreted later, when isEnabled is called.
        if (KEY.equals(key) && content != null) {
            CloudController.getInstance().saveJson(KEY, content);
        }
    }

    /**
     * For example, enable 0 gives false, enable 1 with nationwide 1 gives true, and enable 1 with
     * nationwide 0 gives true only when the last located city is in SUPPORTED_CITY_IDS.
     */
    public boolean isEnabled() {
        boolean enabled = defaultEnabled;
        try {
            JSONObject json = CloudController.getInstance().loadJson(KEY);
            if (json != null) {
                // 是否开启
                int enable = json.optInt("enable");
                enabled = enable == 1;
                // 是否全国开启；
                if (enabled) {
                    boolean nationwide = json.optInt("nationwide") == 1;
                    if (!nationwide) {
                        // 如果全国关，判断定位城市
                        enabled = isInSupportedCity();
                    }
                }
            }
        } catch (Exception e) {

        }
        return enabled;
    }

    /**
     * City codes checked against the last location city when the config is not nationwide.
     */
    private static final int[] SUPPORTED_CITY_IDS =  {131, 340, 289, 257, 75, 179};

    private boolean isInSupportedCity() {
        // The city comes from the last location stored in GlobalConfig; a code that is not in the
        // list gives false.
        int locationCityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        boolean enabled = false;
        for (int id : SUPPORTED_CITY_IDS) {
            if (id == locationCityCode) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }
}
