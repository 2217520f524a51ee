/*
 * Guidance model with update-type codes and two Bundles, one static and shared and one per
 * instance. Its lifecycle hooks are empty.
 */
package com.baidu.wnplatform.model;

import android.os.Bundle;

/**
 * 诱导数据模型
 *
 */
public class RouteGuideModel extends BaseModel {
    public static final int SIMPLE_GUIDE_UPDATE = 1;
    public static final int REMAIN_INFO_UPDATE = 2;

    public static Bundle sSimpleGuideBundle = new Bundle();

    public Bundle mSimpleGuideBundle = new Bundle();

    @Override
    public void OnCommand() {
    }

    @Override
    public void Release() {

    }

    @Override
    public void DumpMemory() {

    }


}
