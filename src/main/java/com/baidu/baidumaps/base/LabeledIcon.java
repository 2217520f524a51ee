/*
 * Pairs a string resource id with a drawable resource id, which subclasses supply, and resolves
 * both against a Context.
 */
package com.baidu.baidumaps.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class LabeledIcon {

    public final int nameRes;

    final int iconRes;

    protected LabeledIcon(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }

    @SuppressWarnings("deprecation")
    public Drawable getIconDrawable(Context context) {
        // The one-argument Resources.getDrawable is deprecated, which is why the warning is
        // suppressed above.
        return context.getResources().getDrawable(iconRes);
    }

    public final int getIconRes() {
        return iconRes;
    }

}
