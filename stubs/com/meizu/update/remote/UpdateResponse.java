// Stand-in for the reply channel of the outside app update service: passes results to the callback.
package com.meizu.update.remote;

import android.os.Bundle;
import android.os.RemoteException;

public class UpdateResponse {
    private final IUpdateCallback callback;

    public UpdateResponse(IUpdateCallback callback) {
        this.callback = callback;
    }

    public void onResult(int resultCode, Bundle resultData) {
        try {
            callback.onResult(resultCode, resultData);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }
}
