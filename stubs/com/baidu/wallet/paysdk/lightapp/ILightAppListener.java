// Stand-in for the outside wallet SDK: what its light apps ask the program.
package com.baidu.wallet.paysdk.lightapp;

import android.app.Activity;
import android.content.Context;

import com.baidu.wallet.api.ILoginValidateListener;

import java.util.Map;

public interface ILightAppListener {
    boolean getCurrentLocation(LightAppWrapper.ILocationCallback callback);

    boolean showShare();

    boolean callShare(Activity activity, Map map);

    boolean shouldSyncToNative();

    void syncLoginStatus(Context context, String bduss, ILoginValidateListener listener);
}
