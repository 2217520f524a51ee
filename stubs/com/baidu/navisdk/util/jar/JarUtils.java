// Stand-in for the car-navigation SDK's resource access: the SDK's resources are the program's.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.AppContextHolder;

public class JarUtils {
    public static boolean getAsJar() {
        return true;
    }

    public static Resources getResources() {
        return AppContextHolder.getContext().getResources();
    }

    public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }
}
