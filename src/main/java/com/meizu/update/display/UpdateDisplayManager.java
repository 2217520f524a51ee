package com.meizu.update.display;

import android.content.Context;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.UpdateCallback;
import com.meizu.update.component.UpdateListener;

/**
 * Shows the update prompt for a check result and passes the update's outcome on to the
 * listener (which may be null).
 */
public class UpdateDisplayManager {
    private UpdateDisplay display;

    public UpdateDisplayManager(Context context, final UpdateListener listener, UpdateInfo updateInfo,
            boolean systemAlert, boolean showSkipBtn) {
        UpdateCallback callback = null;
        if (listener != null) {
            callback = new UpdateCallback() {
                @Override
                public void onUpdateResult(int result, UpdateInfo info) {
                    listener.onUpdate(result, info);
                }
            };
        }
        display = new UpdateDisplay(context, callback, updateInfo, systemAlert, showSkipBtn);
    }

    public void show() {
        display.show();
    }
}
