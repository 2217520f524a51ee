/*
 * Marks when navigation has opened an H5 web shell page, and lets navigation code close that page
 * again. The two static launch methods set the launch flag through initParam. They then ask
 * NavMapAdapter to open this page, passing a URL and a web-shell flag in a bundle. onCreateView
 * stores the live instance in a static field, and forceQuitWebShell needs it before it can call
 * exitShell. exitShell goes back and clears both flags; all this state is static, so every
 * instance shares it.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * 诱导H5的webshell页面（和地图页的webshell页面完全一致，只是需要标记进入是否是导航进入的H5页面）
 */
public class NaviWebShellPage extends WebShellPage {

    /**
     * Becomes true as soon as a launch method runs, before the page is created, and stays true
     * until exitShell resets it.
     */
    private static Boolean hasLauchWebPage = false;
    private static boolean isForceQuitWebShell = false;
    private static NaviWebShellPage mNaviWebShellPage = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps the latest created page so forceQuitWebShell can reach it from static code; until
        // the first page is created it stays null.
        mNaviWebShellPage = this;
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * 退出webshell：返回并重置标记
     */
    @Override
    public void exitShell() {
        // Going back comes before the flags are cleared.
        backToNaviActivity();
        resetParamFinish();
    }

    /**
     * 返回导航主页面
     */
    private void backToNaviActivity() {
        goBack();
    }

    /**
     * 跳转到H5地点展示页
     *
     * @param url
     */
    public static void goToMapsShowPage(@NonNull String url, @NonNull Activity activity) {
        initParam();
        Bundle bundle = new Bundle();
        bundle.putString(NavMapAdapter.getInstance().getWebViewURLKey(), url);
        // The two launch methods differ only in this flag value: 4 here and 36 in
        // goToMapsShowPageNoTitleBar.
        int webShellFlag = 4;
        bundle.putInt(NavMapAdapter.getInstance().getWebShellFlagKey(), webShellFlag);
        NavMapAdapter.getInstance().navigateTo(activity, NaviWebShellPage.class.getName(), bundle);
    }

    /**
     * 跳转到H5地点展示页
     * ！！！注意！！！导航的是NaviWebShellPage，和地图主页面的WebShellPage（com.baidu.mapframework.webshell.WebShellPage）要分开！！！
     *
     * @param url
     */
    public static void goToMapsShowPageNoTitleBar(@NonNull String url, @NonNull Activity activity) {
        initParam();
        Bundle bundle = new Bundle();
        bundle.putString(NavMapAdapter.getInstance().getWebViewURLKey(), url);
        int webShellFlag = 36;
        bundle.putInt(NavMapAdapter.getInstance().getWebShellFlagKey(), webShellFlag);
        NavMapAdapter.getInstance().navigateTo(activity, NaviWebShellPage.class.getName(), bundle);
    }

    private static void initParam() {
        hasLauchWebPage = true;
        isForceQuitWebShell = false;
    }

    private static void resetParamFinish() {
        hasLauchWebPage = false;
        isForceQuitWebShell = false;
    }


    public static boolean isInWebShellPage() {
        return hasLauchWebPage;
    }

    public static void forceQuitWebShell() {
        // Does nothing if no page has been created yet.
        if (null != mNaviWebShellPage) {
            // exitShell runs resetParamFinish, so this flag is false again by the time this method
            // returns.
            isForceQuitWebShell = true;
            mNaviWebShellPage.exitShell();
        }
    }
}
