// Stand-in for the silent updater contract of the outside usage stats SDK.
package com.meizu.statsapp.v3.updateapk.interfaces;

import com.meizu.statsapp.v3.updateapk.interfaces.check.IChecker;

public interface IUpdateQuiet {
    IChecker getChecker();
}
