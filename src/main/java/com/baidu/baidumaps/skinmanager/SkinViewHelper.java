/*
 * Applies skin resources to views by name, trying the active skin first and then the default
 * resources. For backgrounds, the order is skin drawable, skin color, default drawable, then
 * default color. If all four miss, the background stays unchanged. Images use only drawables:
 * skin, then default, otherwise no change. setSkinDrawable has no fallback and throws on a miss.
 * getSkinDrawable returns the first drawable it finds, or null. Each call resolves through
 * SkinManager's current resources, so it reflects whichever skin is loaded at that moment.
 */
package com.baidu.baidumaps.skinmanager;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapframework.widget.AsyncImageView;

public class SkinViewHelper {

    public static void setSkinBackground(View view, String resName) {

        Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable(resName);
        if (drawable != null) {
            // A drawable is tried before a color, so a name that exists as both is applied as a
            // drawable.
            view.setBackgroundDrawable(drawable);
        } else {
            try {
                int color = SkinManager.getInstance().getSkinResources().getColor(resName);
                view.setBackgroundColor(color);
            } catch (Resources.NotFoundException e) {
                // The default resources go through the same drawable-then-color order, with a null
                // check in case they are absent.
                setBackgroundWithFallback(SkinManager.getInstance().getDefaultResources(),view, resName);
            }
        }
    }

    public static void setBackgroundWithFallback(SkinResources resources,
                                                 View view, String resName) {
        if (resources != null) {
            Drawable drawable = resources.getDrawable(resName);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                try {
                    int color = resources.getColor(resName);
                    view.setBackgroundColor(color);
                } catch (Resources.NotFoundException e) {
                    // neither drawable nor color found, leave background unchanged
                }
            }
        }
    }

    public static void setSkinImage(View view, String resName) {

        // Views that are not ImageViews are ignored silently.
        if (view instanceof ImageView) {
            Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable(resName);
            if (drawable == null) {
                drawable = SkinManager.getInstance().getDefaultResources().getDrawable(resName);
                if (drawable == null) {
                    // Returns without touching the current image when neither the skin nor the
                    // default resources have the name.
                    return;
                }
            }
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public static void setSkinDrawable(AsyncImageView iv, String resName){
        Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable(resName);
        if (drawable == null) {
            // Unlike the other helpers, a miss here throws to the caller and never tries the
            // default resources.
            throw new Resources.NotFoundException( "AsyncImageView " + resName + " not found!");
        } else {
            iv.setSkinDrawable(drawable);
        }
    }

    public static Drawable getSkinDrawable(String resName) {
        Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable(resName);
        if(drawable == null)
            drawable = SkinManager.getInstance().getDefaultResources().getDrawable(resName);
        // May still return null when neither resource set has the name.
        return drawable;
    }

}
