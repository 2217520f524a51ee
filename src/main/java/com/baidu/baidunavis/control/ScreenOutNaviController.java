/*
 * Holds the cloud-control settings for screen-off navigation as a singleton.
 * registerScreenOutNaviCloudController subscribes it under the key "screenoutnavi", and
 * onCloudControlResult saves the JSON content only for that command. getCompany reduces a string
 * resource to one of two fixed company keys.
 */
package com.baidu.baidunavis.control;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * 息屏导航的云控配置
 */

public class ScreenOutNaviController implements CloudControlListener{

    private static final String TAG = "screenoutnavi";

    private static ScreenOutNaviController mInstance = new ScreenOutNaviController();
    private ScreenOutNaviController() {

    }
    public static ScreenOutNaviController getInstance() {
        return mInstance;
    }

    public void registerScreenOutNaviCloudController() {
        CloudController.getInstance().registerListener(TAG, this);
    }


    private static final String CHANNELS = "channels";

    private static final String COMP = "comp";
    private static final String HUAWEI = "huawei";
    private static final String COMP_OTHERS = "others";

    private static final String CONFIG = "config";

    public String getCompany() {
        String company = BaiduMapApplication.getInstance().getResources().getString(R.string.screenoutnavicompany);
        // Only an exact, case-sensitive match yields HUAWEI; any other resource value yields
        // COMP_OTHERS.
        if (HUAWEI.equals(company)) {
            return HUAWEI;
        } else {
            return COMP_OTHERS;
        }
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        // Results with an empty command, null content or a different command are dropped without
        // saving.
        if (!TextUtils.isEmpty(command) && content != null && command.equals(TAG)) {
            CloudController.getInstance().saveJson(command, content);
        }
    }
}
