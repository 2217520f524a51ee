// Stand-in for the update checker of the outside usage stats SDK.
package com.meizu.statsapp.v3.updateapk.interfaces.check;

public interface IChecker {
    ICheckInfo getCheckInfo();
}
