/*
 * Settings for LocationServiceImpl, created only through LocationConfigBuilder because the
 * constructor is private. initClient() passes coorType, prodName and the three autoNotify values
 * to LocationClientOption when the client is first built, while isCacheFresh() checks
 * cacheDuration on every start().
 */
package com.baidu.bainuo.component.module.location.base;

public class LocationConfig {
    public String coorType;
    public String prodName;
    public int autoNotifyMode;
    public int autoNotifyInterval;
    public int autoNotifyDistance;
    /**
     * In milliseconds, compared against differences of SystemClock.elapsedRealtime(); a value of 0
     * means a cached fix is never reused.
     */
    public int cacheDuration;

    private LocationConfig() {
    }

    /**
     * Setters return the builder for chaining; ints that are never set stay 0 and strings stay
     * null.
     */
    public static class LocationConfigBuilder {
        private String coorType;
        private String prodName;
        private int autoNotifyMode;
        private int autoNotifyInterval;
        private int autoNotifyDistance;
        private int cacheDuration;

        public LocationConfigBuilder setCoorType(String coorType) {
            this.coorType = coorType;
            return this;
        }

        public LocationConfigBuilder setProdName(String prodName) {
            this.prodName = prodName;
            return this;
        }

        public LocationConfigBuilder setAutoNotifyMode(int autoNotifyMode) {
            this.autoNotifyMode = autoNotifyMode;
            return this;
        }

        public LocationConfigBuilder setAutoNotifyInterval(int autoNotifyInterval) {
            this.autoNotifyInterval = autoNotifyInterval;
            return this;
        }

        public LocationConfigBuilder setAutoNotifyDistance(int autoNotifyDistance) {
            this.autoNotifyDistance = autoNotifyDistance;
            return this;
        }

        public LocationConfigBuilder setCacheDuration(int cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        /**
         * Each call creates a new LocationConfig from the current values, so one builder can
         * produce several configs.
         */
        public LocationConfig build() {
            LocationConfig config = new LocationConfig();
            config.coorType = coorType;
            config.prodName = prodName;
            config.autoNotifyMode = autoNotifyMode;
            config.autoNotifyInterval = autoNotifyInterval;
            config.autoNotifyDistance = autoNotifyDistance;
            config.cacheDuration = cacheDuration;
            return config;
        }
    }
}
