/*
 * Loads the icon of a ResolveInfo through a PackageManager in the background and hands the
 * Drawable to an IconLoadListener when the task finishes. doInBackground and onPostExecute only
 * forward to loadIcon and deliverResult. An owner that calls clearListener before cancelling keeps
 * a later result from reaching it.
 */
package com.baidu.baidumaps.share.widget;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.util.BaiduMapAsyncTask;

public class IconLoadTask extends BaiduMapAsyncTask {

    private ResolveInfo resolveInfo;
    private PackageManager packageManager;
    private IconLoadListener listener;

    @Override
    protected Object doInBackground(Object[] arrayOfParam) {
        return this.loadIcon((Void[]) arrayOfParam);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((Drawable) result);
    }

    public IconLoadTask(ResolveInfo resolveInfo, PackageManager pkgManager, IconLoadListener loadListener) {
        this.resolveInfo = resolveInfo;
        this.packageManager = pkgManager;
        this.listener = loadListener;
    }

    protected Drawable loadIcon(Void... params) {
        Drawable icon = this.resolveInfo.loadIcon(this.packageManager);
        return icon;
    }

    /**
     * The listener, if still set, is notified first, then the base class's onPostExecute runs with
     * the same result.
     */
    protected void deliverResult(Drawable result) {
        if (this.listener != null) {
            this.listener.onIconLoaded(result);
        }
        super.onPostExecute(result);
    }

    public void clearListener() {
        this.listener = null;
    }


    public static interface IconLoadListener {
        public void onIconLoaded(Drawable drawable);
    }
}
