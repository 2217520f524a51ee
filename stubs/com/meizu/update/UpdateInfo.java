// Stand-in for the update info of the outside app update SDK: what a check found.
package com.meizu.update;

public class UpdateInfo {
    public boolean mExistsUpdate;
    public boolean mNeedUpdate;
    public String mVersionName;
    public String mVersionDesc;
    public String mSize;

    public static UpdateInfo generateNoUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        info.mExistsUpdate = false;
        info.mNeedUpdate = false;
        return info;
    }
}
