/*
 * Shows a place's detail as a web page hosted by ComDetailWebPage, with a native loading animation
 * laid over it. Setting arguments starts a detail request through the BMRequest proxy. The
 * response reaches the page's script through a handshake in which the script's "ready" message and
 * the network response meet in pendingData and pendingCallback. The page URL carries the detail
 * parameters and phone info as query values. The loading image goes away on network failure or a
 * "hideLoading" message, and while resumed the page forwards travel and rating events from
 * BMEventBus to the script.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.search.PoiPlaceDetailController;
import com.baidu.baidumaps.poi.model.RatingInfo;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelSmsStub;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDetailPage extends ComDetailWebPage implements BMEventBus.OnEvent {
    public static final String POI_DETAIL_ACTIVITY = "PoiDetailActivity";
    private PoiPlaceDetailController detailParams;
    /**
     * Built once and reused whenever the view is recreated; it holds the superclass's web view
     * under the loading image.
     */
    private FrameLayout contentFrame;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    /**
     * 直接返回给前端的poi详情数据
     */
    private String pendingData;
    /**
     * 调用优先于返回时，保存callback
     */
    private CallbackContext pendingCallback;
    /**
     * 最近一次详情请求的序号
     */
    private int detailRequestSeq;

    public PoiDetailPage() {
        detailParams = new PoiPlaceDetailController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle bundle) {
        // Later calls return the existing frame as is, so the web content survives view
        // recreation.
        if (contentFrame == null) {
            View view = super.onCreateView(inflater, container, bundle);
            contentFrame = (FrameLayout) inflater.inflate(
                    R.layout.poi_place_detail_fragment, container, false);
            loadingView = (ImageView) contentFrame.findViewById(R.id.detail_loading);
            loadingView.setImageResource(R.drawable.component_tip_loading);
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            loadingAnimation.start();
            // Index 0 puts the web view first in drawing order, below the loading image, so the
            // animation covers it until hidden.
            contentFrame.addView(view, 0);
        }

        return contentFrame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android does not let a view that still has a parent be added to another, so the frame is
        // detached here before the next onCreateView returns it again.
        if (contentFrame != null && contentFrame.getParent() != null) {
            ((ViewGroup) contentFrame.getParent()).removeView(contentFrame);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Both handshake slots are cleared before the new request so data or a callback left from
        // earlier arguments is never used; args must not be null here.
        pendingData = null;
        pendingCallback = null;
        String uid = args.getString("uid");
        int cityID = args.getInt("city_id");
        loadDetail(uid, cityID);
    }

    public void loadDetail(String uid, int cityID) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        // Each request takes the next number: if uid A is loaded as 1 and then uid B as 2, a late
        // reply for A sees 1 != 2 and is dropped.
        final int requestSeq = ++detailRequestSeq;
        UgcServiceLocator.getInstance().getService(BMRequest.class).webRequestProxy(
                UrlProviderFactory.getUrlProvider().getClientPHPUIUrl(), "avocado",
                uid, cityID, 1, "index", "poi_detail_page",
                loc.longitude + "," + loc.latitude,
                AccountManager2.getInstance().getUid(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // On failure a no-network toast appears and the loading image is removed.
                        MToast.show(AppContextHolder.getContext(),
                                R.string.recommend_load_nonet);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // The front end may send "ready" before or after this response arrives.
                        // Whichever side comes second completes the handshake, and each side
                        // clears its slot after use. Responses to a superseded request are ignored.
                        if (requestSeq != detailRequestSeq) {
                            return;
                        }
                        if (pendingCallback != null) {
                            pendingCallback.success(responseString);
                            pendingCallback = null;
                        } else {
                            pendingData = responseString;
                        }
                    }
                });
    }

    /**
     * Does nothing before onCreateView has set up the animation; otherwise stops it if running and
     * hides the image.
     */
    private void hideLoading() {
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are parsed into the controller's state holder before the superclass
            // continues setting up the view.
            PoiBundleFactory.parseBundle(bundle, detailParams.getStateHolder());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String registerFragmentClassInClassMap() {
        String url = super.registerFragmentClassInClassMap();
        try {
            // Appends the controller's JSON as params, the current time in milliseconds as
            // launchTime and the phone info JSON as phoneinfo, all URL-encoded; if any step
            // throws, the assignment is skipped and the superclass URL is returned unchanged.
            url += "?params=" + URLEncoder.encode(detailParams.buildDetailPageJson(), "UTF-8") + "&launchTime=" + System.currentTimeMillis()
                    + "&phoneinfo=" + URLEncoder.encode(SysOSAPIv2.getInstance().buildPhoneinfoJSON().getJson(), "UTF-8");
        } catch (Exception e) {

        }
        return url;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The controller receives the activity as soon as the page is attached.
        detailParams.setActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events are received only between onResume and onPause.
        BMEventBus.getInstance().registSticky(this, TravelSmsStub.class, RatingInfo.class);

        if (null != getActivity() && !getActivity().isFinishing()) {
            // Portrait is forced each time the page resumes, unless the activity is gone or
            // finishing.
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof TravelSmsStub) {
            // Each handled event is removed from the sticky store so the next registration does
            // not deliver it again.
            BMEventBus.getInstance().removeStickyEvent(obj);

            notifyJSRuntime("bmtanotify", null);

        } else if (obj instanceof RatingInfo) {
            BMEventBus.getInstance().removeStickyEvent(obj);

            // The script receives error, rating and fromSrc; if a put throws, the stack trace is
            // printed and the partly filled object is still sent.
            JSONObject data = new JSONObject();
            try {
                data.put("error", ((RatingInfo) obj).getError());
                data.put("rating", ((RatingInfo) obj).getRating());
                data.put("fromSrc", ((RatingInfo) obj).getFromSrc());
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyJSRuntime("ugcnotify", data);
        }
    }

    @Override
    public void dispatchMessage(String action, JSONArray args, CallbackContext cbCtx) {
        // The script's half of the handshake: with a response already stored it is answered at
        // once and the slot is cleared, otherwise its callback waits for onSuccess. Actions other
        // than these two are ignored.
        if ("ready".equals(action)) {
            if (pendingData != null) {
                cbCtx.success(new StringBuilder(pendingData).toString());
                pendingData = null;
            } else {
                pendingCallback = cbCtx;
            }
        } else if ("hideLoading".equals(action)) {
            hideLoading();
        }
    }
}
