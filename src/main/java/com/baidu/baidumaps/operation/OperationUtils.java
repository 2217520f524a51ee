/*
 * Helper methods for the operation and advert features: creating and loading the advert view
 * through the component manager, requesting advert data at most every 12 hours, and loading,
 * decoding and downloading images kept in the advert image cache directory. The image methods
 * share that cache directory, so downloadImage fills the files that loadCachedBitmap and
 * loadCachedBitmapScaled later read. The click listener at the end sends http and https urls to
 * the web shell page, two map scheme prefixes to the open api handler, and shows a toast for
 * anything else. The alias methods near the end only forward to the methods above them.
 */
package com.baidu.baidumaps.operation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperationUtils {

    /**
     * Group 1 is the separator (a question mark or one or more ampersands) and group 2 is the
     * value up to the next ampersand, which is what getEkParam returns.
     */
    public static final String EK_PATTERN = "(\\?|&+)ek=([^&]*)";

    /**
     * Sub directory handed to BitmapProviderTask both when building cache file paths and when
     * downloading, so reads and downloads resolve to the same files.
     */
    private static final String CACHE_DIR = "/AdvertImageCache";

    /**
     * create adview with ctrl
     */
    public static boolean createAdvertView(final ViewGroup parent, final String type) {
        // Starts true, so the method returns false only for a null parent or when a synchronous
        // dispatch reports false; a thrown exception or a creation that does not finish at once
        // still returns true.
        boolean result = true;
        if (parent == null) {
            result = false;
        } else {
            try {
                // When creation finishes later, the callback performs the dispatch and its result
                // is dropped; when the returned status is SUCCESS, the dispatch below supplies the
                // return value.
                ComCreateStatus status = ComponentManager.getComponentManager().createComponentEntity("map.android.baidu.advertctrl", new ComCreateCallback() {

                    @Override
                    public void onComCreateFinished(ComCreateStatus status) {
                        if (ComCreateStatus.SUCCESS.equals(status)) {
                            dispatchLoadAdvertView(parent, type);
                        }
                    }
                });

                if (status == ComCreateStatus.SUCCESS) {
                    result = dispatchLoadAdvertView(parent, type);
                }
            } catch (Exception e) {
                LogUtil.d("OperationUtils", e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * Sends a DISPATCH request targeting load_advert_view, carrying the parent view and type, and
     * returns what the component manager's dispatch reports; any exception gives false.
     */
    private static boolean dispatchLoadAdvertView(final ViewGroup parent,
                              final String type) {
        boolean result = false;
        if (parent == null) {
            return result;

        }

        final ComRequest request = new DefaultComRequestFactory()
                .newComRequest("map.android.baidu.advertctrl", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("load_advert_view");
        params.putBaseParameter("parent", parent);
        params.putBaseParameter("type", type);
        request.setParams(params);
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (Exception e) {
            // do not process
        }
        return result;
    }

    public static void checkAdvertDataUpdate() {
        // Both times are in whole seconds, so the 12 hour window below is 43200 seconds; for
        // example, with lastTime 1000 and curTime 50000 the gap is 49000, which is more than
        // 43200, so data is requested.
        int curTime = (int) (System.currentTimeMillis() / 1000);
        int lastTime = OperationManager.getInstance()
                .getDataUpdateTime();

        if ((curTime - lastTime) > 60 * 60 * 12) {
            // Uses the city code of the last known location.
            OperationUtils.requestAdvertData(GlobalConfig.getInstance()
                    .getLastLocationCityCode());
        }
    }

    /**
     * Fire and forget: the QUERY request's response handler ignores the response and a
     * ComException is swallowed, so callers get no result or error.
     */
    public static void requestAdvertData(int cityCode) {
        ComRequest request = new DefaultComRequestFactory()
                .newComRequest("map.android.baidu.advertctrl", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("get_advert_data");
        params.putBaseParameter("cityid", cityCode);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {

                @Override
                public Object handleResponse(ComResponse response) {
                    // do not process
                    return null;
                }
            });
        } catch (ComException e1) {
            // do not process
        }
    }

    public static Bitmap scaleBitmap(Bitmap b) {
        Matrix sizematrix = new Matrix();
        sizematrix.setScale(OperationManager.getInstance()
                .getPhoneScale(), OperationManager.getInstance()
                .getPhoneScale());
        // Builds a new bitmap scaled on both axes by the phone scale, with filtering turned on,
        // and returns it in place of the argument.
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), sizematrix,
                true);
        return b;
    }

    /**
     * Returns null when the url maps to no cache path, when the file is missing or unreadable (a
     * missing file surfaces as an IOException), when decoding runs out of memory, or when
     * BitmapFactory cannot decode the data.
     */
    public static Bitmap loadCachedBitmap(String url) {
        Bitmap bm = null;
        try {

            String fileName = BitmapProviderTask.getFullPathImageName(CACHE_DIR, url);
            if (fileName == null) {
                return null;
            }

            // The finally block closes the stream even when decoding throws.
            FileInputStream fis = new FileInputStream(fileName);
            try {
                bm = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        }

        return bm;
    }

    /**
     * Like loadCachedBitmap, but an empty url returns null at once and the image is decoded with
     * density scaling.
     */
    public static Bitmap loadCachedBitmapScaled(String url) {

        Bitmap bm = null;
        try {

            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String fileName = BitmapProviderTask.getFullPathImageName(
                    CACHE_DIR, url);
            if (fileName == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The file is treated as a 320 dpi image and scaled to the device density; on a 480
            // dpi device a 100 pixel wide image decodes 150 pixels wide, and on a 160 dpi device
            // 50 wide.
            options.inDensity = 160 * 2;
            options.inTargetDensity = AppContextHolder.getContext().getResources().getDisplayMetrics().densityDpi;
            options.inScaled = true;
            FileInputStream fis = new FileInputStream(fileName);
            try {
                bm = BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            // Besides logging, an IllegalArgumentException is reported to the statistics log
            // together with the url that caused it.
            LogUtil.e("BitmapProcess", e.getMessage(), e);
            ControlLogStatistics.getInstance().addArg("url", url);
            ControlLogStatistics.getInstance().addLog("Op_BM_execption");
        }

        return bm;
    }

    /**
     * Decodes an image file by its full path; null for a null name, a read failure, an out of
     * memory error, or data that cannot be decoded.
     */
    public static Bitmap decodeBitmapFile(String fileName) {

        Bitmap bm = null;

        if (fileName == null) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(fileName);
            try {
                bm = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapProcess", e.getMessage(), e);
        }

        return bm;
    }

    /**
     * 下载单个图片
     */
    public static void downloadImage(String url, int width, int height) {
        // Downloads only when the cache file for this url is absent, so an image already cached is
        // never fetched again by this method.
        String fullPath = BitmapProviderTask.getFullPathImageName(CACHE_DIR, url);
        if (fullPath == null) {
            return;
        }
        File fullPathName = new File(fullPath);
        if (!fullPathName.exists()) {
            try {
                // No listener is given, so completion is not reported to anyone.
                BitmapProviderTask task = new BitmapProviderTask(null, width, height);
                task.setPath(CACHE_DIR);
                // A width or height of zero turns off both compression and scaling, so the image
                // is kept as downloaded.
                if (0 == width || 0 == height) {
                    task.setCompressed(false);
                    task.setScaled(false);
                }
                task.execute(url);
            } catch (Exception e) {
                LogUtil.e("BitmapProcess", e.getMessage(), e);
            }
        }
    }

    /**
     * 下载单个图片
     */
    public static void downloadImage(String url, int width, int height, BitmapProviderTask.BitmapReadyListener listener) {
        // The listener is called directly here, so it must not be null.
        String fullPath = BitmapProviderTask.getFullPathImageName(CACHE_DIR, url);
        if (fullPath == null) {
            // The listener gets null both when the url has no cache path and when the file already
            // exists, so a null bitmap does not by itself mean failure; callers can read a cached
            // file with loadCachedBitmap.
            listener.bitmapReady(null);
            return;
        }
        File fullPathName = new File(fullPath);
        if (fullPathName.exists()) {
            listener.bitmapReady(null);
        } else {
            try {
                BitmapProviderTask task = new BitmapProviderTask(listener, width, height);
                task.setPath(CACHE_DIR);
                if (0 == width || 0 == height) {
                    task.setCompressed(false);
                    task.setScaled(false);
                }
                task.execute(url);
            } catch (Exception e) {
                // If starting the task throws, the exception is only logged and the listener is
                // never called.
                LogUtil.e("BitmapProcess", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the ek value from a url or an empty string; for a url ending in a=1&ek=abc&b=2 it
     * returns abc, and for a url with ek= but nothing after it, also an empty string.
     */
    public static String getEkParam(String url) {
        String ek = "";
        Pattern p = Pattern.compile(EK_PATTERN);
        Matcher m = p.matcher(url);
        if (m.find()) {
            ek = m.group(2);
        }
        return ek;
    }

    // 转换density dip
    public static int dip2px(int dp) {
        float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23, and 10 dp gives 15.5, which truncates to 15.
        return (int) (scale * dp + 0.5f);
    }

    /**
     * Navigates to the web shell page, passing the url and a flag value under the keys that page
     * reads from the bundle.
     */
    public static void openWebPage(String url, Context ctx) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        int flags = 1 | 2 | 8;
        bundle.putInt("webshell_flag_key", flags);
        TaskManagerFactory.getTaskManager().navigateTo(ctx,
                WebShellPage.class.getName(), bundle);
    }

    /**
     * Hands a scheme url to the open api parser.
     */
    public static void openSchemeUrl(String mUrlString, Activity act) {
        // The activity is wrapped as the entry the handler uses while parsing and acting on the
        // scheme url.
        OpenApiUrlHandler handler = new OpenApiUrlHandler(new ActivityEntry(act));
        handler.handleUrl(mUrlString);
    }

    /** Same as getEkParam. */
    public static String extractEkParam(String url) {
        return getEkParam(url);
    }

    /** Same as createAdvertView. */
    public static boolean loadAdvertView(ViewGroup parent, String type) {
        return createAdvertView(parent, type);
    }

    /** Same as decodeBitmapFile: decodes a local image file, null when it cannot. */
    public static Bitmap loadBitmapFile(String fileName) {
        return decodeBitmapFile(fileName);
    }

    /** Same as loadCachedBitmapScaled. */
    public static Bitmap loadScaledBitmap(String url) {
        return loadCachedBitmapScaled(url);
    }

    /** Same as openSchemeUrl. */
    public static void openUrlScheme(String url, Activity act) {
        openSchemeUrl(url, act);
    }

    /** Same as downloadImage: fetches an image into the advert cache ahead of use. */
    public static void prefetchImage(String url, int width, int height) {
        downloadImage(url, width, height);
    }

    /** Same as downloadImage with a listener told when the image is ready. */
    public static void fetchImage(String url, int width, int height, BitmapProviderTask.BitmapReadyListener listener) {
        downloadImage(url, width, height, listener);
    }

    /** Same as requestAdvertData. */
    public static void queryAdvertData(int cityCode) {
        requestAdvertData(cityCode);
    }

    /**
     * Click handler that opens a fixed url chosen when it was built; with the two argument
     * constructor no statistics log is written, because logTag stays empty.
     */
    public static class OperationClickListener implements View.OnClickListener {

        private String url = "";
        private Context context = null;
        private String logTag = "";

        public OperationClickListener(Context ctx, String urlStr) {
            url = urlStr;
            context = ctx;
        }

        public OperationClickListener(Context ctx, String urlStr, String logs) {
            context = ctx;
            url = urlStr;
            logTag = logs;
        }

        @Override
        public void onClick(View v) {
            // An empty or null url makes the click do nothing, not even logging.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    openWebPage(url, context);
                } else if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {
                    // The context is cast to Activity here, so a listener that can receive a
                    // scheme url must be built with an Activity.
                    openSchemeUrl(url, (Activity) context);

                } else {
                    // Any other prefix only shows a toast saying the feature is not supported in
                    // this version.
                    MToast.show(context, "目前版本不支持此功能");
                }

                // The log tag is recorded for every non empty url, including the unsupported ones
                // that only show a toast.
                if (!TextUtils.isEmpty(logTag)) {
                    ControlLogStatistics.getInstance().addLog(logTag);
                }
            }
        }
    }
}
