/*
 * Looks up resources by name inside a single package, using the Resources object and package name
 * it was given. Each lookup turns the name into an id with getIdentifier. That returns 0 for an
 * unknown name, and the following fetch then throws Resources.NotFoundException. getDrawable and
 * getColorStateList catch that exception and return null. getColor lets it propagate, because an
 * int has no null value to signal a miss.
 */
package com.baidu.baidumaps.skinmanager;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.skinmanager.log.SkinLog;

public class SkinResources {

    private static final String COLOR_TYPE = "color";
    private static final String DRAWABLE_TYPE = "drawable";
    private Resources resources;
    private String pluginPackageName;

    public SkinResources(Resources reses, String pkgName) {
        this.resources = reses;
        this.pluginPackageName = pkgName;
    }

    public Drawable getDrawable(String resName) {
        Drawable drawable = null;
        try {
            SkinLog.verbose("Drawable name = " + resName + " , " + pluginPackageName);
            // A missing name gives id 0, so the NotFoundException caught below is how a miss shows
            // up.
            drawable = resources.getDrawable(
                    resources.getIdentifier(resName, DRAWABLE_TYPE, pluginPackageName));
        } catch (Resources.NotFoundException e) {
            // do nothing, just return null
        }
        return drawable;
    }

    /**
     * Throws instead of returning a sentinel, since every int is a valid color. Callers such as
     * SkinViewHelper catch the exception to fall back.
     */
    public int getColor(String resName) throws Resources.NotFoundException{
        SkinLog.verbose("Color name = " + resName);
        int color = resources.getColor(
                resources.getIdentifier(resName, COLOR_TYPE, pluginPackageName));
        return color;
    }

    public ColorStateList getColorStateList(String resName) {
        ColorStateList csl = null;
        try {
            SkinLog.verbose("ColorStateList name = " + resName);
            // Looked up under the color type, so a drawable-type name with the same spelling is
            // not found here.
            int id = resources.getIdentifier(resName, COLOR_TYPE, pluginPackageName);
            csl = resources.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            // do nothing, just return null;
        }
        return csl;
    }
}
