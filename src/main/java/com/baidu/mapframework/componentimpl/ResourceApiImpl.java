/*
 * Gives one component access to its own resources and to the host application's resources.
 * Component resources come from the sandbox activity that the platform framework keeps for this
 * instance's ComToken; it is looked up on each call, and only while the platform is ready. Host
 * resources come from the task manager's container activity. Inflation clones the host's inflater
 * into the sandbox context so that component layouts resolve against component resources. The
 * getBase methods find host resources by name through reflection on the host package's generated R
 * classes.
 */
package com.baidu.mapframework.componentimpl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.SandboxActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.api2.ComResourceApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.reflect.Field;

public class ResourceApiImpl implements ComResourceApi {
    /**
     * Both methods go through BitmapCache.getCache() on every call, storing and fetching bitmaps
     * keyed by URL.
     */
    private ImageCache imageCache;
    /**
     * Selects which component's sandbox activity this instance serves; it is set once in the
     * constructor.
     */
    private ComToken comToken;

    @Override
    public Activity getComActivity() {
        return getSandboxActivity();
    }

    public ResourceApiImpl(ComToken comToken) {
        this.comToken = comToken;
        imageCache = new ImageCache() {

            @Override
            public Bitmap getBitmap(String url) {
                return BitmapCache.getCache().get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                BitmapCache.getCache().put(url, bitmap);
            }

        };

    }

    public SandboxActivity getSandboxActivity() {
        if (ComPlatformManager.getInstance().isReady()) {
            // Returns null while the platform is not ready.
            return ComPlatformManager.getInstance().getFramework().getSandboxActivity(comToken);
        } else {
            return null;
        }
    }

    @Override
    public Activity getBaseActivity() {
        return TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    @Override
    public Resources getResources() {
        return getSandboxActivity().getResources();
    }

    @Override
    public String getString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public LayoutInflater getInflater() {
        // The clone keeps the host inflater's settings but takes the sandbox as its context, so
        // inflated views see the component's resources.
        return LayoutInflater.from(getBaseActivity()).cloneInContext(getSandboxActivity());
    }

    @Override
    public View inflate(int resource) {
        // With a null root and attachToRoot false, the layout's root layout params are not applied
        // and the view is returned unattached.
        return getInflater().inflate(resource, null, false);
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        // The root supplies layout params for the layout's top view, which is not added to it.
        return getInflater().inflate(resource, root, false);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return getInflater().inflate(resource, root, attachToRoot);
    }

    @Override
    public String getWebTemplatePath(ComToken comToken) {
        // Uses the token passed in, not this instance's field, so it can resolve the path for any
        // component.
        if (ComPlatformManager.getInstance().isReady()) {
            return ComPlatformManager.getInstance().getFramework().getWebTemplatePath(comToken);
        } else {
            return null;
        }
    }

    @Override
    public ImageCache getMemoryImageCache() {
        return imageCache;
    }

    @Override
    public Drawable getBaseDrawable(String resId) {
        int drawableId = getBaseDrawableId(resId);
        // The miss values -1 from getBaseDrawableId and 0 both fail this check, so an unknown name
        // yields null.
        if(drawableId > 0){
            return getBaseActivity().getResources().getDrawable(drawableId);
        }else{
            return null;
        }
    }

    @Override
    public int getBaseRId(String resId) {
        try {
            // Everything up to the last dot is dropped, so "R.id.title" and "title" both look up
            // the field title. Any lookup failure returns 0.
            Class<?> clz = Class.forName( getBaseActivity().getPackageName()+".R$id");
            int index = resId.lastIndexOf(".");
            String _id = resId.substring(index + 1);
            if (clz != null) {
                Field f = clz.getField(_id);
                return f.getInt(null);
            }
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored){
        }
        return 0;
    }

    @Override
    public String getBaseString(String resId) {
        try {
            // Same name lookup on R$string; a failure returns an empty string rather than null.
            Class<?> clz = Class.forName( getBaseActivity().getPackageName()+".R$string");
            int index = resId.lastIndexOf(".");
            String string_id = resId.substring(index + 1);
            if (clz != null) {
                Field f = clz.getField(string_id);
                int id = f.getInt(null);
                String ret = getBaseActivity().getResources().getString(id);
                LogUtil2.error("ComRes", resId + " " + ret);
                return ret;
            }
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored){
        }
        return "";
    }

    @Override
    public View inflateBaseLayout(String resId, ViewGroup root) {
        View ret = null;
        try {
            Class<?> clz = Class.forName( getBaseActivity().getPackageName()+".R$layout");
            int index = resId.lastIndexOf(".");
            String layout_id = resId.substring(index + 1);
            if (clz != null) {
                Field f = clz.getField(layout_id);
                int id = f.getInt(null);
                // This inflate overload attaches the view to root when root is not null and then
                // returns root rather than the inflated layout; a failed lookup leaves null.
                ret = getBaseActivity().getLayoutInflater().inflate(id,  root);
            }
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored){
        }
        return ret;
    }

    @Override
    public int getBaseDrawableId(String resId) {
        try {
            // A missing drawable is marked by -1 here, whereas getBaseRId uses 0 for the same
            // case.
            Class<?> clz = Class.forName( getBaseActivity().getPackageName()+".R$drawable");
            int index = resId.lastIndexOf(".");
            String drawable_id = resId.substring(index + 1);
            if (clz != null) {
                Field f = clz.getField(drawable_id);
                int id = f.getInt(null);
                return id;
            }
        }catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored){
        }
        return -1;
    }
}
