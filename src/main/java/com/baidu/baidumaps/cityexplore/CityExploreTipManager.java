package com.baidu.baidumaps.cityexplore;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * Tip bubble next to the city-explore button. The tip text of a city comes from the
 * international component; each city's tip is shown once (remembered in preferences).
 */
public class CityExploreTipManager {

    private static final String PREF_NAME = "city_explore_tip";
    private static final String KEY_PREFIX = "shown_";

    private static final CityExploreTipManager INSTANCE = new CityExploreTipManager();

    private CityExploreTipManager() {
    }

    public static CityExploreTipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the component for the tip of the city; nothing is asked when that tip was already
     * shown. The handler receives the tip text as the response content.
     */
    public void requestTip(int cityId, ComResponseHandler handler) {
        if (cityId <= 0 || prefs().getBoolean(KEY_PREFIX + cityId, false)) {
            return;
        }
        ComRequest request = new DefaultComRequestFactory()
                .newComRequest("map.android.baidu.international", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("international_city_explore_tip");
        params.putBaseParameter("city_id", cityId);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, handler);
        } catch (ComException e) {
            // no component, no tip
        }
    }

    public void markTipShown(int cityId) {
        prefs().edit().putBoolean(KEY_PREFIX + cityId, true).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
