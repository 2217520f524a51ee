// Stand-in for the outside app update server. No update server is there: every check answers
// that there is no update.
package com.meizu.update;

import android.content.Context;

public class UpdateRequest {
    public static UpdateInfo requestUpdate(Context context) {
        return UpdateInfo.generateNoUpdateInfo();
    }
}
