/*
 * Lists the server environments, each with a host, an HTTPS form of that host and a config path.
 * ONLINE and PREVIEW use the default config path while QA supplies its own.
 */
package com.baidu.bainuo.component.environment;

public enum DcpsEnvironment {
    ONLINE("http://components.example"),
    PREVIEW("http://components-test.example"),
    QA("http://components.example", "/openplatform/env/editionapi");
    private String host;
    private String httpsHost;
    private String configPath;

    public final String getBaseUrl() {
        // Every environment's host is reached through the setting; read on every call.
        return com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase();
    }

    private DcpsEnvironment(String host) {
        this.host = host;
        this.httpsHost = host.replace("http://", "https://");
        configPath = "/dcpsserver/common/compconfig";
    }

    private DcpsEnvironment(String host, String config) {
        this.host = host;
        this.httpsHost = host.replace("http://", "https://");
        configPath = config;
    }

    public final String getConfigPath() {
        return configPath;
    }
}
