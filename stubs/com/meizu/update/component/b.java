// Stand-in for the shrunk check callback of the outside app update SDK, kept under the name its
// caller uses: code 0 with the info, 1 cancelled, 2 failed.
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public abstract class b {
    public abstract void a(int resultCode, UpdateInfo info);
}
