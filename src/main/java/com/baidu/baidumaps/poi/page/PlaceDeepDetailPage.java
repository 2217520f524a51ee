/*
 * Shows a place detail web page on top of the base web-view page, with a native title bar and a
 * loading state that ends when the web side reports it is ready. Launch arguments are parsed into
 * mStateHolder on first creation. getLoadUrl appends them, URL-encoded, to the base template URL
 * along with phone info. The page listens for WebReadyEvent only between resume and pause. On each
 * resume it forwards any data that WebViewPipe holds from the page it returned from to the script
 * as NaBackToDetail.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.braavos.event.WebReadyEvent;
import com.baidu.mapframework.component.webview.WebViewPipe;
import com.baidu.mapframework.place.widget.PlaceTitleBar;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLEncoder;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceDeepDetailPage extends PlaceWebViewPage implements
    BMEventBus.OnEvent {

    private static final String TAG = "PlaceDeepDetailPage";

    /**
     * 从跳转的页面返回此页的事件名称
     */
    private static final String BACK_TO_DETAIL_EVENT = "NaBackToDetail";

    /**
     * 页面的数据管理器
     */
    protected PoiStateHolder mStateHolder = new PoiStateHolder();

    private PlaceTitleBar titleBar = null;

    public PlaceDeepDetailPage() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // 返回此页面时，不需要重新将参数保存到状态中
        if (!isNavigateBack() && arguments != null) {
            PoiBundleFactory.parseBundle(arguments, mStateHolder);
        }
        BMEventBus.getInstance().regist(this, WebReadyEvent.class);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getLoadUrl() {
        String loadUrl = super.getLoadUrl();
        String param = "";
        String phoneinfo = "";
        // Any failure, such as missing arguments or a null param from buildDiscountJson, is
        // swallowed, and the URL comes back without a query string.
        try {
            Bundle arguments = getArguments();
            param = arguments.getString("param");
            // A caller-supplied "param" wins. Without it a discount-page request is built from
            // "uid", e.g. uid "123" gives {"page":"discountPage","pageParam":{"uid":"123"}}.
            if (TextUtils.isEmpty(param)) {
                param = buildDiscountJson(arguments.getString("uid"));
            }
            param = URLEncoder.encode(param, "UTF-8");
            phoneinfo = URLEncoder.encode(
                SysOSAPIv2.getInstance().buildPhoneinfoJSON().getJson(),
                "UTF-8");
            loadUrl += "?params=" + param + "&phoneinfo=" + phoneinfo;
        } catch (Exception e) {
        }
        return loadUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is dropped in onPause, so it is renewed on each resume. Unregistering first
        // keeps it from stacking on the registration made in onViewCreated.
        BMEventBus.getInstance().unregist(this);
        BMEventBus.getInstance().regist(this, WebReadyEvent.class);
        // 回调页面的事件
        if (WebViewPipe.getInstance().getBackData() != null && showingFragment != null) {
            showingFragment.notifyJSRuntime(BACK_TO_DETAIL_EVENT,
                WebViewPipe.getInstance().getBackData());
            // Clearing the back data means it is delivered once, and a later resume without a new
            // return sends nothing.
            WebViewPipe.getInstance().setBackData(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    protected void initNativeView() {
        titleBar = new PlaceTitleBar(getActivity());
        titleBar.setRightButtonVisible(false);
        titleBar.setListener(new PlaceTitleBar.PlaceTitleBarListener() {
            @Override
            public void OnLeftBtnClick() {
                goBack();
            }

            @Override
            public void OnRightBtnClick() {
            }
        });

        Bundle bundle = getPageArguments();
        // An explicit "pageTitle" argument wins. Otherwise the title is read from the "pageTitle"
        // field of the param JSON, and a parse failure leaves the bar without a title.
        if (bundle.containsKey("pageTitle")) {
            titleBar.setTitle(bundle.getString("pageTitle"));
        } else if (bundle.containsKey("param")) {
            try {
                JSONObject jsonObject = new JSONObject(bundle.getString("param"));
                String pageTitle = jsonObject.getString("pageTitle");
                titleBar.setTitle(pageTitle);
            } catch (Exception e) {
            }
        }
        addTitle(titleBar);
        // The loading state shown here ends in onEvent when WebReadyEvent arrives.
        showLoading();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof WebReadyEvent) {
            hideLoading();
        }
    }

    /**
     * 构建特卖页的request字段
     */
    private String buildDiscountJson(String uid) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put("page", "discountPage");

            JSONObject param = new JSONObject();
            param.put("uid", uid);
            mainJson.put("pageParam", param);
            return mainJson.toString();
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
        }
        // Null is returned only if building the JSON throws; getLoadUrl then falls back to the
        // bare URL.
        return null;
    }
}
