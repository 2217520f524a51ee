package com.baidu.mapframework.braavos.moudles;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.widget.PoiVideoCacheManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script module that plays a video URL sent from the page. The player is built on first use and
 * then reused across calls.
 */
public class VideoPlay extends BraavosModule {

    private PoiVideoCacheManager videoPlayer;

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext)
            throws JSONException {
        switch (action) {
            case "play":
                // The player needs the container activity. With no activity the call does nothing,
                // and the next "play" tries to build it again.
                if (videoPlayer == null) {
                    Activity ac = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (ac != null) {
                        videoPlayer = new PoiVideoCacheManager(ac, this);
                    }
                }
                if (videoPlayer != null && rawArgs != null && !rawArgs.isNull(0)) {
                    // The first argument is reparsed from its string form, so either a JSON object
                    // or its JSON text works. A missing "video_url" throws JSONException to the
                    // caller.
                    String url = new JSONObject(rawArgs.get(0).toString()).getString("video_url");
                    if (!TextUtils.isEmpty(url)) {
                        videoPlayer.playUrl(url);
                    }
                }
                break;
            default:
                break;
        }
        // Returns false for every action, including after a play starts, and the callback is never
        // invoked.
        return false;
    }

    /**
     * Called when an activity you launched exits,
     * giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10002:
                videoPlayer.onRetryResult(resultCode);
                break;
            case 10003:
                videoPlayer.onPlayResult(resultCode);
                break;
            default:
                break;
        }
    }
}
