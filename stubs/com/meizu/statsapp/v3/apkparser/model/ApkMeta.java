// Stand-in for the APK manifest data of the outside usage stats SDK.
package com.meizu.statsapp.v3.apkparser.model;

public class ApkMeta {
    public String versionName;
}
