// Stand-in for the outside plugin update server. No update server is there: every check answers
// that no plugin has an update (an empty list).
package com.meizu.update;

import android.content.Context;

import com.meizu.update.util.PluginUpdateConfig;
import com.meizu.update.util.PluginUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginUpdateRequest {
    public static List<PluginUpdateInfo> requestUpdate(Context context, PluginUpdateConfig config) {
        return new ArrayList<PluginUpdateInfo>();
    }
}
