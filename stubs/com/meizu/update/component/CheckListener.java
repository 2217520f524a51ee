// Stand-in for the check listener of the outside app update SDK: code 0 with the info, 1 cancelled,
// 2 failed.
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public interface CheckListener {
    void onResult(int checkResult, UpdateInfo checkInfo);
}
