// Stand-in for the resource helper of the outside wallet SDK: finds this app's resources by name.
// The wallet's own resources are not in this app, so most names give 0 (ids) or the name itself
// (strings).
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtils {

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? name : context.getString(id);
    }

    /** Black when there is no colour of that name. */
    public static int getColor(Context context, String name) {
        int id = identifier(context, name, "color");
        return id == 0 ? 0xff000000 : context.getResources().getColor(id);
    }

    /** Null when there is no drawable of that name. */
    public static Drawable getDrawable(Context context, String name) {
        int id = drawable(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
