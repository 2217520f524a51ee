/*
 * Abstract base for a user-center entry that resolves its name string and icon drawable from
 * resource ids against the Context passed to each call, so no Context is stored.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * UserCenterItem：用户中心条目的基类，保存名称和图标的资源id
 */
public abstract class UserCenterItem {
    public final int nameRes;
    /**
     * Package-private, so code outside this package reads it through getIconResId.
     */
    final int iconRes;

    protected UserCenterItem(final int nameRes, final int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }

    public Drawable getIconDrawable(Context context) {
        return context.getResources().getDrawable(iconRes);
    }

    public final int getIconResId() {
        return iconRes;
    }
}
