// Stand-in for the car-navigation SDK's weather-along-the-route query. The weather server is not
// reached: the callback gets no data.
package com.baidu.navisdk.module.longdistance;

public class LongDistanceController {
    private static LongDistanceController sInstance = null;

    /** Weather of the cities along a route. */
    public static class WeatherData {
        public int errno = -1;
        public String tips;
    }

    public interface FetchWeatherCallback {
        void onGetData(WeatherData data);
    }

    public static synchronized LongDistanceController getInstance() {
        if (sInstance == null) {
            sInstance = new LongDistanceController();
        }
        return sInstance;
    }

    public void fetchWeather(String cities, FetchWeatherCallback callback) {
        if (callback != null) {
            callback.onGetData(null);
        }
    }
}
