/*
 * Tracks which POI videos finished playing, keeps their URLs in shared preferences, and deletes
 * the oldest cached file once a size limit is passed. playUrl records the URL, then either opens
 * the player on the local file or streams it after network and Wi-Fi checks. The caller feeds
 * activity result codes back through onPlayResult and onRetryResult, which act on that recorded
 * URL. The limit comes from a cloud-control push that the static listener writes into the same
 * preferences file the constructor reads. saveCache must be called to persist the in-memory list.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.video.BMLRVideoPlayActivity;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiVideoCacheManager{
    public static final String VIDEO_CACHE_MODULE = "videoCache";
    public static final String POI_VIDEO_DIR = "poivideo";

    public static final int REQUEST_CODE_PLAY = 10002; // 在线播放
    public static final int REQUEST_CODE_CACHED_PLAY = 10003; // 已经缓存过的视频播放

    private static final String PREFS_NAME = "poi_comment";
    private static final String KEY_VIDEO_SIZE = "video_size";
    private static final String KEY_MAX_CACHE_SIZE = "max_cache_size";
    private static final String KEY_VIDEO_URL = "video_url";


    private final Context context;
    private final BraavosModule braavosModule;
    private final SharedPreferences prefs;
    /**
     * The most recently completed URL sits at the head and the tail is the next to evict. A URL
     * that completes twice is stored twice.
     */
    private final LinkedList<String> cachedUrls = new LinkedList<String>();

    /**
     * The constructor replaces this with the stored cloud value, so 5 only matters when nothing
     * has been stored.
     */
    private int maxCacheSize = 5; // 默认缓存的视频上限

    /**
     * Set by playUrl and read later by launchPlayer, onPlayResult and onRetryResult. It stays null
     * until playUrl gets a non-empty URL.
     */
    private String currentUrl;
    private BMAlertDialog networkAlertDialog;
    private BMAlertDialog wifiAlertDialog;

    /**
     * Both dialogs share this listener, which tells them apart by identity. On the no-network
     * dialog the negative button opens wireless settings. On the mobile-data dialog the negative
     * button confirms and streams, while the positive button logs the cancel before dismissing.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == networkAlertDialog) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                } else {
                    networkAlertDialog.dismiss();
                }
            } else if (dialog == wifiAlertDialog) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    launchPlayer();
                } else {
                    ControlLogStatistics.getInstance().addLog("poi_video_no_wifi_cancel");
                    wifiAlertDialog.dismiss();
                }
            }
        }
    };

    public PoiVideoCacheManager(Context context, BraavosModule braavosModule) {
        this.context = context;
        this.braavosModule = braavosModule;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The limit is read only once, here, so a cacheSize pushed later by the cloud listener
        // does not change this instance.
        maxCacheSize = getMaxCacheSize();
        // Entries are stored as video_url0, video_url1 and so on up to the stored count. Empty
        // ones are skipped, so the list can come out shorter than the count.
        int currentCacheNum = prefs.getInt(KEY_VIDEO_SIZE, 0);
        for (int i = 0; i < currentCacheNum; i++) {
            String url = prefs.getString(KEY_VIDEO_URL + i, "");
            if (!TextUtils.isEmpty(url)) {
                cachedUrls.addLast(url);
            }
        }
    }

    public void playUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            MToast.show("当前视频无法播放");
            return;
        }
        // The local path is derived from the URL, so the same URL always maps to the same cache
        // file in the poivideo directory.
        String localUrl = BMLRVideoPlayActivity.getMd5UrlPath(url, POI_VIDEO_DIR);
        File localFile = new File(localUrl);
        // The URL is stored before the branch so a later result callback knows which URL was
        // played, even on the cached path.
        currentUrl = url;
        // A hit needs the file on disk.
        if (localFile.exists()) {
            // sd卡中有缓存，直接播放
            Intent intent = new Intent(context, BMLRVideoPlayActivity.class);
            intent.putExtra("path", localUrl);
            intent.putExtra("cacheDir", PoiVideoCacheManager.POI_VIDEO_DIR);
            braavosModule.startActivityForResult(intent, REQUEST_CODE_CACHED_PLAY);
        } else {
            checkNetworkAndPlay();
        }
    }

    private void checkNetworkAndPlay() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // The dialog is built once and reused on later calls.
            if (networkAlertDialog == null) {
                networkAlertDialog = new BMAlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("当前无网络,无法播放视频,请检查您的网络。")
                        .setNegativeButton("好的", dialogListener)
                        .setPositiveButton("取消", dialogListener)
                        .create();
            }
            networkAlertDialog.show();
        } else if (!NetworkUtil.isWifiConnected(context)) {
            if (wifiAlertDialog == null) {
                wifiAlertDialog = new BMAlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("当前处于非wifi环境下,可能需要消耗较多流量,是否继续播放?")
                        .setNegativeButton("确认", dialogListener)
                        .setPositiveButton("取消", dialogListener)
                        .create();
            }
            wifiAlertDialog.show();
        } else {
            // Only reached with Wi-Fi; on mobile data the user is always asked first.
            launchPlayer();
        }
    }


    private void launchPlayer() {
        Intent intent = new Intent(context, BMLRVideoPlayActivity.class);
        intent.putExtra("url", currentUrl);
        intent.putExtra("cacheDir", PoiVideoCacheManager.POI_VIDEO_DIR);
        braavosModule.startActivityForResult(intent, REQUEST_CODE_PLAY);
    }

    public void saveCache() {
        SharedPreferences.Editor editor = prefs.edit();
        // Indexes follow list order, newest first, which matches how the constructor rebuilds the
        // list. Keys above the new count stay in place but are never read, since the constructor
        // stops at the count.
        int size = cachedUrls.size();
        editor.putInt(KEY_VIDEO_SIZE, size);
        for (int i = 0; i < size; i++) {
            editor.putString(KEY_VIDEO_URL + i, cachedUrls.get(i));
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void release() {
    }

    public void onPlayResult(int resultCode) {
        // The eviction check runs after the current URL is added. With a limit of 5 and 5
        // entries, the new one is added and the last one dropped, leaving 5. At most one entry is
        // evicted per call, and its file is deleted when it still exists on disk.
        if (resultCode == 1001) {
            // Only result code 1001 adds an entry; any other code leaves the list unchanged.
            cachedUrls.addFirst(currentUrl);
            // 超出缓存上限后将本地缓存视频删除
            if (cachedUrls.size() > maxCacheSize) {
                String cacheUrl = cachedUrls.removeLast();
                if (!TextUtils.isEmpty(cacheUrl)) {
                    String localUrl = BMLRVideoPlayActivity.getMd5UrlPath(cacheUrl, POI_VIDEO_DIR);
                    File localFile = new File(localUrl);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }
    }

    public void onRetryResult(int resultCode) {
        // Result code 1002 repeats the network checks for the URL recorded by the last playUrl
        // call, without checking the cache file again.
        if (resultCode == 1002) {
            checkNetworkAndPlay();
        }
    }

    private int getMaxCacheSize() {
        return prefs.getInt(KEY_MAX_CACHE_SIZE, 5);
    }

    // 视频缓存控制条数
    public static void registerCloudControl() {
        // Static, so the listener is registered independently of any manager instance.
        CloudController.getInstance().registerListener(PoiVideoCacheManager.VIDEO_CACHE_MODULE, new VideoCacheControlListener());
    }

    private static class VideoCacheControlListener implements CloudControlListener {

        @Override
        public void onCloudControlResult(String module, JSONObject json) {
            if (json != null) {
                CloudController.getInstance().saveJson(PoiVideoCacheManager.VIDEO_CACHE_MODULE, json);
                SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // If a push lacks an integer cacheSize, getInt throws JSONException, which is
                // swallowed. The stored limit then keeps its previous value, although the JSON
                // itself was already saved above.
                if (!TextUtils.isEmpty(module) && json != null) {
                    try {
                        int cacheSize = json.getInt("cacheSize");
                        editor.putInt(KEY_MAX_CACHE_SIZE, cacheSize);
                        editor.commit();
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }
}
