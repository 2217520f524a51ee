package com.baidu.mapframework.common.weather;

import android.os.Bundle;

/**
 * The weather of a city: condition text, temperature and icon.
 */
public class WeatherInfo {
    public String cityName = "";
    public int cityCode;
    public String weather = "";
    public String temperature = "";
    public String iconUrl = "";

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("city_name", cityName);
        b.putInt("city_code", cityCode);
        b.putString("weather", weather);
        b.putString("temperature", temperature);
        b.putString("icon_url", iconUrl);
        return b;
    }
}
