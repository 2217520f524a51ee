// Stand-in for the update listener of the outside app update SDK.
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public interface UpdateListener {
    void onUpdate(int result, UpdateInfo info);
}
