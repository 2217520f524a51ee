package com.baidu.mapframework.api2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.baidu.mapframework.component2.message.base.ComToken;

/**
 * Component-facing API; implemented by componentimpl.ResourceApiImpl.
 */
public interface ComResourceApi {
    Activity getComActivity();

    Activity getBaseActivity();

    Resources getResources();

    String getString(int resId);

    CharSequence getText(int resId);

    Drawable getDrawable(int resId);

    LayoutInflater getInflater();

    View inflate(int resource);

    View inflate(int resource, ViewGroup root);

    View inflate(int resource, ViewGroup root, boolean attachToRoot);

    String getWebTemplatePath(ComToken comToken);

    ImageCache getMemoryImageCache();

    Drawable getBaseDrawable(String resId);

    int getBaseRId(String resId);

    String getBaseString(String resId);

    View inflateBaseLayout(String resId, ViewGroup root);

    int getBaseDrawableId(String resId);
}
