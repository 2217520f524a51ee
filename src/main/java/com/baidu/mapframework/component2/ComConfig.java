/*
 * Holds the component framework's constants: the plugin package list, update settings and
 * component package names, all fixed when the types are initialized. PLUGIN_PACKAGES reuses four
 * of the PackageNames values, so the two stay in step.
 */
package com.baidu.mapframework.component2;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

/**
 * <p/>
 * 组件配置
 */
public interface ComConfig {

    /**
     * Names the four components treated as plugins. Because the array references the PackageNames
     * constants, a package name changed there changes here too.
     */
    String[] PLUGIN_PACKAGES = new String[] {
            PackageNames.WEBSDK_PACKAGE,
            PackageNames.RENTCAR_PACKAGE,
            PackageNames.CATER_PACKAGE,
            PackageNames.SCENERY_PACKAGE
    };

    /**
     * 升级配置
     */
    interface UpdateConfig {

        boolean ENABLE_BACKGROUND = false;

        String BACKGROUND_UPDATE_ACTION = "background_update";

        String FLOW_UPDATE_ACTION = "flow_update";

        String EMPTY_VALUE = "";

        /**
         * Fetched once from the URL provider when UpdateConfig is first initialized, not on each
         * read, so the provider must be ready by then.
         */
        String UPDATE_URL = UrlProviderFactory.getUrlProvider().getComUpdateUrl();
    }

    /**
     * 所有组件包名
     */
    interface PackageNames {

        String PACKAGE_PREFIX = "map.android.baidu.";

        String MAIN_MAP_PACKAGE = PACKAGE_PREFIX + "mainmap";

        String WEBSDK_PACKAGE = PACKAGE_PREFIX + "websdk";

        String SCENERY_PACKAGE = PACKAGE_PREFIX + "scenery";

        String RENTCAR_PACKAGE = PACKAGE_PREFIX + "rentcar";

        String TAKEOUT_PACKAGE = PACKAGE_PREFIX + "takeout";

        String HOTEL_PACKAGE = PACKAGE_PREFIX + "hotel";

        String CATER_PACKAGE = PACKAGE_PREFIX + "cater";

        String MOVIE_PACKAGE = PACKAGE_PREFIX + "movie";

        String PANO_PACKAGE = PACKAGE_PREFIX + "pano";

        /**
         * Unlike the other package names, this one does not use PACKAGE_PREFIX.
         */
        String COMPONENT_MAIN_PACKAGE = "com.component.android.main";

        // 组件唯一标识符
        String MAIN_MAP_NAME = "mainmap";

        String STREET_SCAPE_NAME = "streetscape";

        String STREET_SCAPE_PACKAGE = PACKAGE_PREFIX + "streetscape";

        String NUOMI_DCPS_PLUGIN_PACKAGE = PACKAGE_PREFIX + "comNuomiDcpsPlugin";
    }

    int DEFAULT_LIMIT = 10000;
}
