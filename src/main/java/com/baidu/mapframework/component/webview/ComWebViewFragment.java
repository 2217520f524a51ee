package com.baidu.mapframework.component.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * 承载组件网页（ComWebView）的页面片段。参数：comId、url、param（入口参数 JSON）
 */
public class ComWebViewFragment extends BaseFragment {

    public static final String ARG_COM_ID = "comId";
    public static final String ARG_URL = "url";
    public static final String ARG_PARAM = "param";

    private ComWebView mComWebView;
    private boolean launched = false;

    public ComWebView getmComWebView() {
        return mComWebView;
    }

    /**
     * 视图创建前预先加载网页
     */
    public void preLoadWebPage() {
        ensureWebView();
        launch();
    }

    private void ensureWebView() {
        if (mComWebView == null && getActivity() != null) {
            mComWebView = new ComWebView(getActivity());
        }
    }

    private void launch() {
        Bundle args = getArguments();
        if (launched || mComWebView == null || args == null) {
            return;
        }
        String url = args.getString(ARG_URL);
        if (url == null) {
            return;
        }
        launched = true;
        mComWebView.setStatus(ComWebView.STATUS_SDK_PRE_LOADING);
        mComWebView.launch(args.getString(ARG_COM_ID), url, args.getString(ARG_PARAM), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureWebView();
        launch();
        if (mComWebView != null && mComWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mComWebView.getParent()).removeView(mComWebView);
        }
        return mComWebView;
    }

    @Override
    public void onStatusChanged(PageScrollStatus lastStatus, PageScrollStatus currentStatus) {
    }

    @Override
    public void updateStatus(PageScrollStatus lastStatus, PageScrollStatus currentStatus) {
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public boolean onBackPressed() {
        if (mComWebView != null && mComWebView.canGoBack()) {
            mComWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPageBack() {
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mComWebView != null) {
            mComWebView.destroy();
            mComWebView = null;
        }
    }
}
