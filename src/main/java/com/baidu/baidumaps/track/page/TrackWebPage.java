/*
 * A web shell page that answers three kinds of message from its page script: customSearch and
 * selectShare go to their framework handlers, and addtrackpoint starts a reverse lookup of the
 * current location. The addtrackpoint callback is stored and answered later, when a
 * TrackPointEvent arrives on EventBus, with ret_status and a converted poi_type. EventBus
 * registration lasts from onResume to onPause, so events posted while the page is paused are not
 * received here.
 */
package com.baidu.baidumaps.track.page;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.track.controller.LocationReGeoController;
import com.baidu.baidumaps.track.helper.PoiTypeConverter;
import com.baidu.baidumaps.track.model.TrackPointEvent;
import com.baidu.baidumaps.ugc.usercenter.page.WebShellBasePage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.handler.CustomSearchHandler;
import com.baidu.mapframework.webview.handler.ShareHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackWebPage extends WebShellBasePage {

    public static final String LOGIN_TRACK_WEB_URL = "http://maps.example/zt/y2015/myworld/mobile/index.html";

    public static final String APP_VERSION = "sv";

    private static final String CUSTOM_SEARCH = "customSearch";
    private static final String ADD_TRACK_POINT = "addtrackpoint";
    private static final String SELECT_SHARE = "selectShare";
    private static final String RET_STATUS_KEY = "ret_status";
    private static final String POI_TYPE_KEY = "poi_type";

    /**
     * Holds only the latest addtrackpoint callback; a second request before the first reply
     * replaces it, so the reply goes to the newest request.
     */
    private WebSDKMessage.MessageCallback mPendingCallback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setWebSDKMessageHandler(new IWebSDKMessageHandler() {
            @Override
            public void handleMessage(final WebSDKMessage message, final WebSDKMessage.MessageCallback callback) {
                LogUtil2.debug("TrackWebPage", "message = " + message.toString());
                // Messages with any other invokeEvent are dropped without calling their callback.
                if (CUSTOM_SEARCH.equals(message.invokeEvent)) {
                    CustomSearchHandler handler = new CustomSearchHandler();
                    handler.handleMessage(message, callback);
                } else if (ADD_TRACK_POINT.equals(message.invokeEvent)) {
                    mPendingCallback = callback;
                    addTrackPoint();
                } else if (SELECT_SHARE.equals(message.invokeEvent)) {
                    ShareHandler shareHandler = new ShareHandler(mWebView);
                    shareHandler.handleMessage(message, callback);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs again after each pause, and registering twice with EventBus throws, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        ShellWebViewClient shellWebViewClient = new ShellWebViewClient();
        setSubWebViewClient(shellWebViewClient);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    private void addTrackPoint() {
        // With no current location nothing is started, so the stored callback gets no reply.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            // Coordinates are truncated to int before use; the answer to the script is sent from
            // onEventMainThread once a TrackPointEvent is posted.
            new LocationReGeoController((int) locData.longitude, (int) locData.latitude, locData.floorId);
        }
    }

    /**
     * Builds {"ret_status": ret, "poi_type": poiType} and always reports SUCCESS to the script, so
     * the real outcome is in ret_status; a JSON error is only logged and the partial object is
     * still sent.
     */
    private void sendResult(final int ret, final String poiType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RET_STATUS_KEY, ret);
            jsonObject.put(POI_TYPE_KEY, poiType);
        } catch (JSONException e) {
            LogUtil2.debug("JS Callback Failed");
        }
        mPendingCallback.onResult(WebSDKMessage.SUCCESS, jsonObject);
    }

    public void onEventMainThread(TrackPointEvent event) {
        LogUtil2.debug("TrackWebPage", "event = " + event.toString());
        if (event != null) {
            // The point's poi tag is converted to the poi_type value the script expects.
            sendResult(event.retStatus, PoiTypeConverter.convertPoiTag(event.trackPoint.poiTag));
        }
    }

    /**
     * Set as the sub-client on each resume; it keeps the default URL loading behavior.
     */
    final class ShellWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
