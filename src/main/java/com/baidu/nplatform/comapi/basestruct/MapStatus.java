package com.baidu.nplatform.comapi.basestruct;

/** What the navigation map shows: centre (map coordinates), level, rotation, tilt, offsets. */
public class MapStatus {
    public long _CenterPtX;
    public long _CenterPtY;
    public float _Level;
    public int _Rotation;
    public int _Overlooking;
    public long _Xoffset;
    public long _Yoffset;

    public MapStatus() {
    }
}
