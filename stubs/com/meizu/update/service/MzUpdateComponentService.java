// Stand-in for the outside app update download service. No update server is there: a requested
// download fails at once (result 2) and cancelling has nothing to stop.
package com.meizu.update.service;

import android.content.Context;
import android.os.Bundle;

import com.meizu.update.UpdateInfo;
import com.meizu.update.remote.UpdateResponse;

public class MzUpdateComponentService {
    public static void requestUpdate(Context context, UpdateInfo info, UpdateResponse response) {
        if (response != null) {
            response.onResult(2, new Bundle());
        }
    }

    public static void cancelUpdate(Context context) {
    }
}
