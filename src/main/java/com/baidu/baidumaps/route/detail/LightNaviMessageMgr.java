/*
 * Receives the cloud-control "lightNavi" command from CloudController once register has been
 * called. It stores the JSON payload, parses it into a LightNaviModel and passes that model to
 * every registered listener. getCachedModel rebuilds a model from the stored JSON, so callers can
 * read the last configuration without waiting for a new push. City support is judged against the
 * last located city code at parse time.
 */
package com.baidu.baidumaps.route.detail;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightNaviMessageMgr implements CloudControlListener {

    private static final String TAG = "LightNaviMessageMgr";
    private static final String COMMAND_LIGHT_NAVI = "lightNavi";

    private static LightNaviMessageMgr instance;

    /**
     * The instance is created on the first call, without any locking.
     */
    public static LightNaviMessageMgr getInstance() {
        if (instance == null) {
            instance = new LightNaviMessageMgr();
        }
        return instance;
    }

    private LightNaviMessageMgr(){
    }

    /**
     * Notification iterates over a snapshot of this set, so listeners may add or remove themselves
     * during onModelUpdate. Adding the same listener twice has no effect.
     */
    private CopyOnWriteArraySet<LightNaviListener2> listeners = new CopyOnWriteArraySet<LightNaviListener2>();

    /**
     * Returns true only when supportCity holds an entry equal to the decimal form of cityId. For
     * example, cityId 131 matches "131". An absent or empty array, a cityId of 1 or below, or a
     * JSON error all give false.
     */
    private boolean isCitySupported(JSONObject obj, int cityId) {
        JSONArray supportCities = obj.optJSONArray("supportCity");
        if (supportCities == null || supportCities.length() <= 0) {
            return false;
        }

        if (cityId <= 1) {
            return false;
        }

        String city = null;
        try {
            for (int i = 0; i < supportCities.length(); i++) {
                city = supportCities.getString(i);
                if (city.equals(String.valueOf(cityId))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    public void register() {
        CloudController.getInstance()
                .registerListener(COMMAND_LIGHT_NAVI, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(
                COMMAND_LIGHT_NAVI, this);
    }

    @Override
    public void onCloudControlResult(String command, JSONObject data) {
        if (!COMMAND_LIGHT_NAVI.equals(command)) {
            return;
        }

        // The payload is saved before it is parsed, so getCachedModel returns this latest payload
        // even if parsing or a listener fails afterwards.
        CloudController.getInstance().saveJson(command, data);
        LightNaviModel model = new LightNaviModel().parse(data);

        for (LightNaviListener2 msgListener : listeners) {
            if (msgListener != null) {
                msgListener.onModelUpdate(model);
            }
        }
    }

    /**
     * Returns null when nothing has been stored or when loading throws a JSONException.
     */
    public LightNaviModel getCachedModel() {
        JSONObject json = null;
        try {
            json = CloudController.getInstance().loadJson(
                    COMMAND_LIGHT_NAVI);
        } catch (JSONException e1) {
        }

        return json != null ? new LightNaviModel().parse(json) : null;
    }

    // =============================== 观察者 ===============

    public static interface LightNaviListener2 {
        public abstract void onModelUpdate(LightNaviModel model);
    }

    public void addMessageListener(LightNaviListener2 msgListener) {
        if (msgListener != null) {
            listeners.add(msgListener);
        }
    }

    public void removeMessageListener(LightNaviListener2 msgListener) {
        if (msgListener != null) {
            listeners.remove(msgListener);
        }
    }

    //=============================== 数据对象 ===============

    /**
     * 云控下发的轻导航配置数据
     */
    public class LightNaviModel {
        public boolean enabled = false;
        public boolean citySupported;
        public String text;

        /**
         * enabled becomes true only when "enable" equals 1, and optInt gives 0 when the key is
         * missing. It is never reset to false here, so each model should be parsed only once. A
         * missing "text" yields an empty string. As an inner class, the model calls
         * isCitySupported on the manager that created it.
         */
        public LightNaviModel parse(JSONObject json) {
            if (json == null) {
                return null;
            }

            if (json.optInt("enable") == 1) {
                enabled = true;
            }

            text = json.optString("text");
            citySupported = isCitySupported(json,
                    GlobalConfig.getInstance().getLastLocationCityCode());

            return this;
        }
    }
}
