// Stand-in for the plugin check listener of the outside app update SDK.
package com.meizu.update.component;

import com.meizu.update.util.PluginUpdateInfo;

import java.util.List;

public interface PluginCheckListener {
    void onPluginCheckResult(int checkResult, List<PluginUpdateInfo> infos);
}
