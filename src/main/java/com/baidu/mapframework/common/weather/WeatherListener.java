package com.baidu.mapframework.common.weather;

/**
 * Result of a weather request.
 */
public interface WeatherListener {
    void onWeatherReceived(WeatherInfo info);

    void onWeatherError(int errNo, Throwable e);
}
