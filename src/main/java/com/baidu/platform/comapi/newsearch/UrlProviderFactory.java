/*
 * Selects which UrlProvider implementation searchers use, based on a global HTTPS flag that
 * defaults to true and a platform-wide forced-HTTPS setting.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.PlatformConfig;

public class UrlProviderFactory {
	
	private static boolean useHttps = true;
	
	public static boolean isUsingHttps(){
		return useHttps;
	}
	
	public static void setSSLConfig(boolean secure){
		useHttps = secure;
	}

	public static UrlProvider getUrlProvider() {
	    // Forced HTTPS wins over the flag, so setSSLConfig(false) yields DefaultUrlProvider only
	    // when forcing is off; each call builds a new provider.
	    return PlatformConfig.getInstance().isHttpsForced() ? new HTTPSUrlProvider() : (useHttps ? new HTTPSUrlProvider() : new DefaultUrlProvider());
	}

}
