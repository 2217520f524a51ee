// Stand-in for one plugin entry of the outside app update SDK's plugin config.
package com.meizu.update.util;

public class PluginUnity {
    private final String name;

    public PluginUnity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
