package com.baidu.mapframework.common.weather;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather of the city of the last position, from the weather data cloud control sends
 * (command "weather": {"<cityCode>": {"weather": "...", "temperature": "...", "icon": "..."}}).
 */
public class WeatherManager {
    public static final String COMMAND = "weather";
    /** No weather known for the city. */
    public static final int ERROR_NO_DATA = -1;

    private static final WeatherManager INSTANCE = new WeatherManager();

    private WeatherManager() {
    }

    public static WeatherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers listener with the weather of the current city; theme selects the icon style and is
     * not used by the stored data.
     */
    public void requestWeather(WeatherListener listener, int theme) {
        if (listener == null) {
            return;
        }
        int cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        try {
            JSONObject all = CloudController.getInstance().loadJson(COMMAND);
            JSONObject city = all == null ? null : all.optJSONObject(String.valueOf(cityCode));
            if (city == null) {
                listener.onWeatherError(ERROR_NO_DATA, null);
                return;
            }
            WeatherInfo info = new WeatherInfo();
            info.cityCode = cityCode;
            info.cityName = GlobalConfig.getInstance().getLastLocationCityName();
            info.weather = city.optString("weather");
            info.temperature = city.optString("temperature");
            info.iconUrl = city.optString("icon");
            listener.onWeatherReceived(info);
        } catch (JSONException e) {
            listener.onWeatherError(ERROR_NO_DATA, e);
        }
    }
}
