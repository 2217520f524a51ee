// Stand-in for the plugin update config of the outside app update SDK.
package com.meizu.update.util;

import java.util.List;

public class PluginUpdateConfig {
    private final String packageName;
    private final String version;
    private final long checkInterval;
    private final List<PluginUnity> pluginUnities;

    public PluginUpdateConfig(String packageName, String version, long checkInterval, List<PluginUnity> pluginUnities) {
        this.packageName = packageName;
        this.version = version;
        this.checkInterval = checkInterval;
        this.pluginUnities = pluginUnities;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public List<PluginUnity> getPluginUnities() {
        return pluginUnities;
    }
}
