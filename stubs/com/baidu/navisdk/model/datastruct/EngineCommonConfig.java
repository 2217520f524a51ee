// Stand-in for the car-navigation SDK's engine start configuration; a plain data holder.
package com.baidu.navisdk.model.datastruct;

public class EngineCommonConfig {
    public int mSearchNetMode;
    public int mGuidanceNetMode;
    public int mMapEngineNetMode;
    public int mOtherEngineNetMode;
    public String mStrProductName;
    public String mRootPath;
    public String mStrMapPath;
    public String mStrAppFolderName;
    public String mMengMengDaTTSPath;
}
