// Stand-in for an update check answer of the outside usage stats SDK.
package com.meizu.statsapp.v3.updateapk.interfaces.check;

public interface ICheckInfo {
    String getVersionName();
}
