// Stand-in for the car-navigation trajectory engine (JNI); keeps the user info handed to it.
package com.baidu.navisdk.jni.nativeif;

public class JNITrajectoryControl {
    public static final JNITrajectoryControl sInstance = new JNITrajectoryControl();
    private String mBduss;
    private String mUid;
    private int mIsLogin;

    public int updateUserInfo(String bduss, String uid, int isLogin) {
        mBduss = bduss;
        mUid = uid;
        mIsLogin = isLogin;
        return 0;
    }

    public String getUid() {
        return mUid;
    }
}
