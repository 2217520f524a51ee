package com.baidu.bainuo.component.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

/**
 * 判断Activity与Fragment是否仍可使用
 */
public class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && isAlive(fragment.getActivity());
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }
}
