// Stand-in for one plugin's update check answer of the outside app update SDK.
package com.meizu.update.util;

public class PluginUpdateInfo {
    public String mPluginName;
    public boolean mExistsUpdate;
    public String mVersionName;
}
