// Stand-in for the update result callback of the outside app update SDK: 0 installing,
// 1 cancelled, 2 failed.
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public interface UpdateCallback {
    void onUpdateResult(int result, UpdateInfo info);
}
