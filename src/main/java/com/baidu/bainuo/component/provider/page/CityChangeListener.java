/*
 * Watches a config value holding a CityInfo2 and reports to a page when the selected city changes,
 * sending the new city's code and name. Values of other types, or changes that keep the same
 * selected city code, produce no callback.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

final class CityChangeListener implements ValueChangeListener {

    final CityChangeAction owner;
    final Service2.ServiceCallback callback;

    CityChangeListener(CityChangeAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onValueChanged(String oldKey, Object oldValue, Object newValue) {
        // Both values must be CityInfo2; instanceof also rules out null.
        if (oldValue != null && newValue != null && oldValue instanceof CityInfo2 && newValue instanceof CityInfo2) {
            CityInfo2 cityInfo2 = ((CityInfo2) oldValue);
            CityInfo2 newCityInfo2 = ((CityInfo2) newValue);
            // Example: moving from code 100 to 131 reports {"cityCode":131,"cityName":...}; a
            // change that keeps code 100 is not reported.
            if (cityInfo2.getSelectCityCode() != newCityInfo2.getSelectCityCode()) {
                JSONObject _jsoncity = new JSONObject();

                try {
                    _jsoncity.put("cityCode", newCityInfo2.getSelectCityCode());
                    _jsoncity.put("cityName", newCityInfo2.getSelectCityName());
                    this.callback.onResult(ServiceResult.success(_jsoncity));
                } catch (Exception ex) {
                    // A failure while building the JSON reports error 60018 instead.
                    this.callback.onResult(ServiceResult.create(60018L, "create cityjson fail"));
                    ex.printStackTrace();
                }
            }
        }
    }
}
