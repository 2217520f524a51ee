package com.baidu.mapframework.common.account;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;

/**
 * Builds the configuration the sign-in SDK is started with.
 */
public class SapiLoginConfigProvider {

    public SapiConfiguration buildSapiConfig(String tpl, String appId, String signKey, Domain domain,
                                             boolean syncCacheOnInit, String themeUrl) {
        return new SapiConfiguration.Builder(AppContextHolder.getContext())
                .setProductLineInfo(tpl, appId, signKey)
                .setRuntimeEnvironment(domain)
                .syncCacheOnInit(syncCacheOnInit)
                .skin(themeUrl)
                .build();
    }
}
