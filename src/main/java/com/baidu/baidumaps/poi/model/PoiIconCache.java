/*
 * Supplies small operation icons for POI search results, keyed by the icon URL found under each
 * result's ext, advInfo and opInfo. For a URL not yet cached, it returns a placeholder scaled to
 * 23x16 dp and starts one background download. When the download finishes, IconDownloadTask stores
 * the bitmap and clears the pending mark, so a later request gets the real icon at the same size.
 * One shared instance holds the cache and the pending list, and no shown code removes cached
 * bitmaps.
 */
package com.baidu.baidumaps.poi.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiIconCache {
    /**
     * These sizes are computed from the application context when the class loads, so the context
     * must already be available by then.
     */
    private static final int ICON_HEIGHT = DisplayUtil.dipToPx(16, AppContextHolder.getContext());
    private static final int ICON_WIDTH = DisplayUtil.dipToPx(23, AppContextHolder.getContext());
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();
    private List<String> pendingUrls = new ArrayList<>();
    private BitmapDrawable defaultIcon = ((BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(
            R.drawable.wanda_chest_icon));

    private PoiIconCache() {
        // Scale the placeholder icon to the standard icon size
        if (this.defaultIcon != null) {
            Bitmap bitmap = this.defaultIcon.getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, ICON_WIDTH, ICON_HEIGHT, true);
            this.defaultIcon = new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmapResized);
        }
    }

    private class IconDownloadTask extends BitmapProviderTask {
        private String url;

        public IconDownloadTask(BitmapReadyListener imageView, int width, int height, String request) {
            super(imageView, width, height);
            this.url = request;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Records the result before passing it on, so the URL stops being pending even when
            // the download yields null. A null entry counts as missing, so the next request for
            // that URL downloads again.
            PoiIconCache.getInstance().cacheBitmap(this.url, result);
            super.onPostExecute(result);
        }
    }

    private static class InstanceHolder {
        static final PoiIconCache INSTANCE = new PoiIconCache();

        private InstanceHolder() {
        }
    }

    public static PoiIconCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void cacheBitmap(String iconUrl, Bitmap bmp) {
        this.bitmaps.put(iconUrl, bmp);
        this.pendingUrls.remove(iconUrl);
    }

    /**
     * Returns null for a null or empty list, for an index outside 0 to size-1, or when the entry
     * has no icon.
     */
    public static String getIconUrl(List<PoiResult.Contents> info, int i) {
        String iconUrl = null;
        if (info != null && !info.isEmpty() && i >= 0 && i < info.size()) {
            PoiResult.Contents content = info.get(i);
            iconUrl = getIconUrl(content);
        }
        return iconUrl;
    }

    /**
     * Checks each has* flag before descending, so any missing level yields null instead of a
     * default message.
     */
    public static String getIconUrl(PoiResult.Contents content) {
        PoiResult.Contents.Ext contentExt = null;
        PoiResult.Contents.Ext.AdvInfo contentAdvInfo = null;
        PoiResult.Contents.Ext.AdvInfo.OpInfo opInfo = null;
        if (content != null && content.hasExt()) {
            contentExt = content.getExt();
        }
        if (contentExt != null && contentExt.hasAdvInfo()) {
            contentAdvInfo = contentExt.getAdvInfo();
        }
        if (contentAdvInfo != null && contentAdvInfo.hasOpInfo()) {
            opInfo = contentAdvInfo.getOpInfo();
        }
        if (opInfo != null) {
            return opInfo.getIcon();
        }
        return null;
    }

    public Drawable getIconDrawable(List<PoiResult.Contents> contentsList, int index) {
        String iconUrl = getIconUrl(contentsList, index);
        return getDrawableForUrl(iconUrl);
    }

    public Drawable getIconDrawable(PoiResult.Contents content) {
        String iconUrl = getIconUrl(content);
        return getDrawableForUrl(iconUrl);
    }

    /**
     * The treasure (operation) icon of a POI, as on its list row; null when it has none.
     */
    public Drawable getTreasureDrawable(PoiResult.Contents content) {
        return getIconDrawable(content);
    }

    /**
     * The same icon for the third button of the detail card.
     */
    public Drawable getDrawable3(PoiResult.Contents content) {
        return getIconDrawable(content);
    }

    /**
     * Returns null for an empty URL, the placeholder while a download is pending, and otherwise a
     * new drawable of the cached bitmap. A cached bitmap of another size is rescaled once and the
     * scaled copy replaces it, so later calls skip the scaling.
     */
    public Drawable getDrawableForUrl(String iconUrl) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(iconUrl)) {
            return drawable;
        }
        if (this.bitmaps.get(iconUrl) == null) {
            // The pending list keeps repeated requests for one URL, such as several rows showing
            // the same icon, from starting parallel downloads.
            if (!this.pendingUrls.contains(iconUrl)) {
                this.pendingUrls.add(iconUrl);
                startDownload(iconUrl);
            }
            drawable = this.defaultIcon;
        } else {
            Bitmap bm = this.bitmaps.get(iconUrl);
            if (!(bm.getWidth() == ICON_WIDTH && bm.getHeight() == ICON_HEIGHT)) {
                bm = Bitmap.createScaledBitmap(bm, ICON_WIDTH, ICON_HEIGHT, true);
                this.bitmaps.put(iconUrl, bm);
            }
            drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), bm);
        }
        return drawable;
    }

    private void startDownload(String request) {
        int width = ICON_WIDTH;
        int height = ICON_HEIGHT;
        if (this.defaultIcon != null) {
            width = this.defaultIcon.getIntrinsicWidth();
            height = this.defaultIcon.getIntrinsicHeight();
        }
        // No listener is attached, so the bitmap reaches callers only through cacheBitmap in
        // onPostExecute.
        BitmapProviderTask task = new IconDownloadTask(null, width, height, request);
        task.setScaled(true);
        task.setCompressed(false);
        task.execute(new String[]{request});
    }
}
