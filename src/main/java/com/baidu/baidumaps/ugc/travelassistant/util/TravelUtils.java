/*
 * Static helpers for the travel assistant. They cover date parsing and formatting through
 * SimpleDateFormat, resource lookups and device checks, loading remote images into view
 * backgrounds with optional tinting, sharing, URL handling, a global click throttle, and writing a
 * string to a file through a temporary copy. The only shared state is lastClickTime, which
 * isRapidClick reads and updates under the class lock. getTodayDate and toZeroTimeString chain the
 * date helpers: they format a time with a date-only pattern and parse it back to drop the time of
 * day.
 */
package com.baidu.baidumaps.ugc.travelassistant.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.cloudsdk.common.image.ImageLoadListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelUtils {

    /**
     * Two clicks closer together than this many milliseconds count as rapid.
     */
    private static final int RAPID_CLICK_INTERVAL = 1000;

    /**
     * Holds the time of the last accepted click. It starts at 0, so the first call is always
     * accepted.
     */
    private static long lastClickTime = 0L;

    public static long parseTime(String date, String format) {
        // A new formatter is made on each call because SimpleDateFormat instances hold mutable
        // state. The default locale and time zone apply.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        try {
            Date d = sf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 0, the epoch, when the string does not match the pattern, so callers cannot tell
        // a parse failure from a real epoch time.
        return 0;
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    public static String formatTime(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    public static long getTodayDate() {
        // Gives midnight at the start of today in the default time zone, in milliseconds.
        // Formatting to yyyyMMdd drops the hours, and parsing that string back yields 00:00 of the
        // same day.
        return parseTime(formatDate(new Date(), TravelConstants.DATE_FORMAT),
                TravelConstants.DATE_FORMAT);
    }

    public static boolean isRegularTripType(long type) {
        // True for every type except TYPE_BUS (4) and TYPE_TAXI (3); for example, 1 and 5 are
        // regular.
        return TravelConstants.TYPE_BUS != type &&
                TravelConstants.TYPE_TAXI != type;
    }

    public static int getColorById(int id) {
        return ContextCompat.getColor(AppContextHolder.getAppContext(), id);
    }

    public static Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(AppContextHolder.getAppContext(), id);
    }

    public static boolean isMi5Device() {
        // Compares exact strings on the Build fields, so another release or model string of the
        // same device returns false.
        return Build.MODEL.equals("MI 5") && Build.VERSION.RELEASE.equals("6.0") &&
                Build.VERSION.SDK_INT == 23;

    }

    public static boolean isMeizuM3Device() {
        return Build.BRAND.equals("Meizu") && Build.MODEL.equals("m3") &&
                Build.VERSION.RELEASE.equals("5.1") && Build.VERSION.SDK_INT == 22;

    }

    /**
     * Nothing is loaded for an empty url or a null view. On success, the background becomes a copy
     * of the image in which every non-zero pixel is set to 0xffbbbbbb. The callback holds the view
     * until loading completes.
     */
    public static void loadTintedBackground(String url, final View imageView) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            ImageLoader.getInstance().loadImage(AppContextHolder.getAppContext(), Uri.parse(url),
                    new ImageLoadListener.ImageCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // setBackground exists only from API 16, so older releases use
                                // setBackgroundDrawable with the same drawable.
                                if (Build.VERSION.SDK_INT >= 16)
                                    imageView.setBackground(new BitmapDrawable(AppContextHolder.getAppContext().getResources(),
                                            tintBitmap(bitmap, 0xffbbbbbb)));
                                else
                                    imageView.setBackgroundDrawable(new BitmapDrawable(AppContextHolder.getAppContext().getResources(),
                                            tintBitmap(bitmap, 0xffbbbbbb)));
                            }
                        }
                    }
            );
        }
    }

    /**
     * Works like loadTintedBackground, but uses the loaded bitmap unchanged.
     */
    public static void loadBackground(String url, final View imageView) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            ImageLoader.getInstance().loadImage(AppContextHolder.getAppContext(), Uri.parse(url),
                    new ImageLoadListener.ImageCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (Build.VERSION.SDK_INT >= 16)
                                    imageView.setBackground(new BitmapDrawable(AppContextHolder.getAppContext().getResources(),
                                            bitmap));
                                else
                                    imageView.setBackgroundDrawable(new BitmapDrawable(AppContextHolder.getAppContext().getResources(),
                                            bitmap));
                            }
                        }
                    }
            );
        }
    }


    /**
     * Returns false without sharing when either argument is null. Otherwise it fills extras for
     * the default, weixin, weibo and timeline channels and returns true once the launcher is
     * called, whatever the launch outcome. The weibo thumbnail uses the separate weibo icon. Only
     * the weixin content uses the subtitle; every other content extra repeats the title.
     */
    public static boolean shareLink(Context context, TaResponse.ShareLinkInfo shareLinkInfo) {
        if (context != null && shareLinkInfo != null) {
            String shareIcon = shareLinkInfo.getShareIcon();
            String shareIconWeibo = shareLinkInfo.getShareWeiboIcon();

            Intent intent = new Intent();
            intent.putExtra("title_default", shareLinkInfo.getShareTitle());
            intent.putExtra("content_default", shareLinkInfo.getShareTitle());
            intent.putExtra("thumb_imgUrl_default", shareIcon);

            intent.putExtra("title_weixin", shareLinkInfo.getShareTitle());
            intent.putExtra("content_weixin", shareLinkInfo.getShareSubtitle());
            intent.putExtra("thumb_imgUrl_weixin", shareIcon);

            intent.putExtra("title_weibo", shareLinkInfo.getShareTitle());
            intent.putExtra("content_weibo", shareLinkInfo.getShareTitle());
            intent.putExtra("thumb_imgUrl_weibo", shareIconWeibo);

            intent.putExtra("title_timeline", shareLinkInfo.getShareTitle());
            intent.putExtra("url_default", shareLinkInfo.getShareUrl());
            intent.putExtra("content_timeline", shareLinkInfo.getShareTitle());
            intent.putExtra("thumb_imgUrl_timeline", shareIcon);

            ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
            newSocialShareMgr.launchShare(intent);

            return true;
        }

        return false;
    }


    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Hands the url to the open-API handler bound to the task manager's container
            // activity. A null or empty url does nothing.
            OpenApiUrlHandler parser = new OpenApiUrlHandler(
                    new ActivityEntry(
                            TaskManagerFactory.getTaskManager().getContainerActivity()));
            parser.handleUrl(url.toString());

        }
    }

    public static Bitmap tintBitmap(Bitmap oldBitmap, int newcolor) {
        // Works on a mutable ARGB_8888 copy, so the input bitmap is left unchanged. A pixel is
        // kept only when its whole ARGB value is 0. Any other pixel, including a partly
        // transparent edge pixel, takes newcolor together with its alpha.
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                int color = mBitmap.getPixel(j, i);
                //如果不是透明色,设置掉颜色
                if (color != 0x00000000) {
                    mBitmap.setPixel(j, i, newcolor);
                }
            }
        }
        return mBitmap;
    }


    /**
     * 判断页面点击是否过快
     */
    public static synchronized boolean isRapidClick() {

        // Example: with the last accepted click at 5000 ms, a call at 5600 returns true and leaves
        // lastClickTime at 5000. A call at 6000 gives a diff of 1000, which is not below the
        // interval, so it returns false and records 6000. A zero or negative diff, as after the
        // clock moves back, is also accepted.
        long curClickTime = Calendar.getInstance().getTimeInMillis();

        long diffTime = curClickTime - lastClickTime;

        if (diffTime > 0 && diffTime < RAPID_CLICK_INTERVAL) {

            return true;

        }

        lastClickTime = curClickTime;

        return false;

    }

    public static JSONObject createJsonArg(String key, Object value) {
        // Builds a one-entry JSONObject. If put throws a JSONException, the exception is swallowed
        // and the empty object is returned.
        JSONObject args = new JSONObject();
        try {
            args.put(key, value);
        } catch (JSONException e) {
        }
        return args;
    }

    // write string to file through a temporary file
    public static boolean writeConfigFile(String configJson, String filename, String configFilepath) {
        // Returns false for a null configJson or filename, or when opening, writing or renaming
        // fails.
        // configFilepath is used as given, so a null path yields a name starting with "null/".
        boolean isWriteSuccess = false;
        if (configJson != null && filename != null) {
            String configFile = configFilepath + "/" + filename;
            String configFileTmp = configFile + ".tmp";

            // Any leftover temporary file from an earlier attempt is removed before writing.
            File tmpFile = new File(configFileTmp);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(configFileTmp);
                if (out.getFD().valid()) {
                    // Writes the string's bytes in the platform default charset. The stream is
                    // closed here and again in finally, where the second close has no effect.
                    out.write(configJson.getBytes());
                    out.close();
                } else {
                    return isWriteSuccess;
                }
            } catch (FileNotFoundException e) {
                return isWriteSuccess;
            } catch (IOException e) {
                return isWriteSuccess;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The target is deleted before the rename because File.renameTo can fail when the
            // destination exists. Between the delete and the rename no file exists at the final
            // path, and a failed rename leaves only the .tmp copy.
            File existFile = new File(configFile);
            if (existFile.exists()) {
                existFile.delete();
            }
            File tempFile = new File(configFileTmp);
            if (tempFile.exists()) {
                isWriteSuccess = tempFile.renameTo(existFile);
            }
        }
        return isWriteSuccess;
    }

    /**
     * 将毫秒时间戳转换为当天零点的秒级时间戳字符串
     */
    public static String toZeroTimeString(String time) {
        // Example in UTC: "90061000" parses to 90061000 ms. Formatting it with yyyy.MM.dd and
        // parsing it back gives that day's midnight, 86400000, and dividing by 1000 returns
        // "86400". A non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(time)) {
            long timestamp = TravelUtils.parseTime(TravelUtils.formatTime(Long.parseLong(time), TravelConstants.DOTTED_DATE_FORMAT), TravelConstants.DOTTED_DATE_FORMAT);
            timestamp = timestamp / 1000;
            String yeartime = String.valueOf(timestamp);
            return yeartime;
        }
        return "";
    }

}
