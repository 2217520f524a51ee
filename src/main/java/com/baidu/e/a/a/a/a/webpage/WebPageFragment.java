/*
 * Web fragment that keeps its first created view and reuses it on later onCreateView calls,
 * resizes the web view when poiDetail is set, and hands back navigation to an attached page.
 * Teardown is gated: onDestroy runs the superclass teardown only after allowDestroy and at most
 * once, otherwise it calls destory instead.
 */
package com.baidu.e.a.a.a.a.webpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.bainuo.component.context.CompWebFragment;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class WebPageFragment extends CompWebFragment {

    private boolean canDestroy = false;
    private boolean destroyed = false;
    private View cachedView = null;
    private BasePage page = null;
    private boolean poiDetail = false;

    public void setPage(BasePage page) {
        this.page = page;
    }

    /**
     * Returns the page set by setPage, or null if none was set.
     */
    public BasePage reportClickStat(){
        return page;
    }

    public void allowDestroy() {
        canDestroy = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and the same instance is returned afterwards, so setPoiDetail
        // must be called before the first call to take effect.
        if (cachedView == null) {
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
            if(poiDetail && getHybridView()!=null && getHybridView().getWebView()!=null){
                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                CustomWebView webView = (CustomWebView)getHybridView().getWebView();
                webView.setActivity(activity);
                // Height is the usable height minus 35 dp in pixels; for example 1920 px usable at
                // density 3 gives 1920 - 105 = 1815 px.
                int webViewHeight = DisplayUtil.getUsableHeight(activity);
                webViewHeight -= DisplayUtil.dipToPx(35,activity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, webViewHeight);
                webView.setLayoutParams(lp);
            }
        }

        return cachedView;
    }

    public void setPoiDetail(boolean poiDetail){
        this.poiDetail = poiDetail;
    }


    @Override
    protected void closeFragment() {
        hideKeyboard();
        // With no page attached, closing only hides the keyboard.
        if (null != page) {
            page.goBack();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The destroyed flag lets the superclass onDestroy run at most once; before
            // allowDestroy, or after it has run, destory is called instead.
            if (canDestroy && !destroyed) {
                destroyed = true;
                super.onDestroy();
            } else {
                destory();
            }
        } catch (Exception e) {
        }
    }
}
