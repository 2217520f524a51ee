// Stand-in for the update push helper of the outside app update SDK: remembers the version the
// user declined, in this app's preferences.
package com.meizu.update.push;

import android.content.Context;

public class PushManager2 {
    public static void markVersionDeclined(Context context, String versionName) {
        context.getSharedPreferences("mz_update_component_push", Context.MODE_PRIVATE).edit()
                .putString("declined_version", versionName).apply();
    }
}
