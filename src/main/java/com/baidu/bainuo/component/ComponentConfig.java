package com.baidu.bainuo.component;

import android.app.Application;

import com.baidu.bainuo.component.environment.DcpsEnvironment;

/**
 * Component's config
 * it's used configure component
 * you need config follow data information
 * <p/>
 * scheme url prefix
 * bundleName  android:packageName
 * application the running application this should be a global value
 * cacheTag the cache key tag
 * appId [optional] a unique app name  default 'BDNuomiAppAndroid'
 * cityCode [optional] the default service cityCode
 * cacheKey [optional] cacheKey
 * remapNuomiCity [optional] a flag for remap to default service cityCode  default false
 * environment [optional] Runtime environment  default DcpsEnvironment.ONLINE
 * webDebuggingEnabled [optional] enable the debug function of WebView default false
 */

public class ComponentConfig {
    /**
     * Read by ComponentBootstrap.init. The scheme must be non-empty letters and digits, and
     * application non-null, or init throws.
     */
    public String scheme;
    public String bundleName;
    public Application application;
    public String cacheKey;
    public String cityCode;
    public String cacheTag;
    public String appId;
    public boolean remapNuomiCity;
    public DcpsEnvironment environment;
    public boolean webDebuggingEnabled;

    /**
     * Private so that instances come only from ComponentConfigBuilder.
     */
    private ComponentConfig() {
    }


    /**
     * Defaults: environment ONLINE, appId "BDNuomiAppAndroid", both flags false. The builder does
     * not validate anything; the checks happen in init.
     */
    public static class ComponentConfigBuilder {
        private String scheme;
        private String bundleName;
        private DcpsEnvironment environment = DcpsEnvironment.ONLINE;
        private String cacheKey;
        private String cacheTag;
        private boolean webDebuggingEnabled;
        private String appId = "BDNuomiAppAndroid";
        private String cityCode;
        private boolean remapNuomiCity;

        private Application application;

        public ComponentConfigBuilder(Application application) {
            this.application = application;
        }

        public ComponentConfigBuilder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public ComponentConfigBuilder setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public ComponentConfigBuilder setEnvironment(DcpsEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public ComponentConfigBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public ComponentConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ComponentConfigBuilder setCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public ComponentConfigBuilder setCacheTag(String cacheTag) {
            this.cacheTag = cacheTag;
            return this;
        }

        /**
         * There is no way to switch this back off on the same builder.
         */
        public ComponentConfigBuilder enableWebDebugging() {
            this.webDebuggingEnabled = true;
            return this;
        }

        /**
         * Like enableWebDebugging, this can only turn the flag on.
         */
        public ComponentConfigBuilder enableRemapCity() {
            this.remapNuomiCity = true;
            return this;
        }

        /**
         * Each call returns a new config, so the builder can be reused or changed between builds.
         */
        public ComponentConfig build() {
            ComponentConfig componentConfig = new ComponentConfig();
            componentConfig.bundleName = this.bundleName;
            componentConfig.application = this.application;
            componentConfig.cacheKey = this.cacheKey;
            componentConfig.cacheTag = this.cacheTag;
            componentConfig.scheme = this.scheme;
            componentConfig.environment = this.environment;
            componentConfig.appId = this.appId;
            componentConfig.webDebuggingEnabled = this.webDebuggingEnabled;
            componentConfig.remapNuomiCity = this.remapNuomiCity;
            componentConfig.cityCode = this.cityCode;
            return componentConfig;
        }
    }
}
