// Stand-in for the plugin registry of the outside app update SDK: keeps the plugin names in this
// app's preferences.
package com.meizu.update.store;

import android.content.Context;

public class PluginStore {
    public static void savePlugin(Context context, String name) {
        context.getSharedPreferences("mz_update_component_plugins", Context.MODE_PRIVATE).edit()
                .putBoolean(name, true).apply();
    }
}
