package com.baidu.baidumaps.share;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.AesUtil;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class SendToCarPage extends WebShellPage {

    private int poiX;
    private int poiY;
    private String poiName;
    private String poiAddress;
    private String tel;
    private String uid;
    private boolean returnPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With no arguments, mUrl is left unchanged and returnPending stays false, so goback
        // requests are swallowed without leaving.
        loadArguments();

        return view;
    }


    @Override
    protected boolean onLoadEvent(WebShellPage.WebViewEvent event, String url) {
        switch (event) {

            case ShouldOverrideUrl:
                if (url.startsWith("bdapi://selectlexus")) {
                    sendToLexus();
                    return true;
                } else if (url.startsWith("bdapi://goback")) {
                    // Clearing the flag before goBack() makes repeated goback URLs return true
                    // without navigating again.
                    if (returnPending) {
                        returnPending = false;
                        goBack();
                    }
                    return true;
                } else if (url.startsWith("bdapi://aesEncrypt")) {
                    Uri uri = Uri.parse(url);
                    String callback = uri.getQueryParameter("callback");
                    String encryptdata = uri.getQueryParameter("original");
                    // A failed encryption returns false, the same result as an unmatched URL. A
                    // missing callback or original value makes callJs do nothing, and the method
                    // still returns true.
                    try {
                        String encrypt = AesUtil.encrypt(encryptdata);
                        callJs(callback, encrypt);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else if (url.startsWith("bdapi://aesDecrypt")) {
                    Uri uri = Uri.parse(url);
                    String callback = uri.getQueryParameter("callback");
                    String decryptdata = uri.getQueryParameter("crypted");
                    try {
                        String decrypt = AesUtil.decrypt(decryptdata);
                        callJs(callback, decrypt);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                break;

            case PageFinished:
                pushInfoToPage();
                break;
            default:
                break;
        }
        return false;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mUrl = DefaultUrlProvider.serverBase() + "/sendtocar/";
        uid = bundle.getString("uid");
        poiName = bundle.getString("poi_name");
        poiAddress = bundle.getString("poi_addr");
        tel = bundle.getString("tel");
        // Missing coordinates read as 0, since Bundle.getInt defaults to zero.
        poiX = bundle.getInt("poi_x");
        poiY = bundle.getInt("poi_y");
        // Address and phone default to empty strings so later formatting and the outgoing bundle
        // never carry null for them.
        if (poiAddress == null) {
            poiAddress = "";
        }
        if (tel == null) {
            tel = "";
        }
        returnPending = true;
    }

    private void pushInfoToPage() {

        String jsfuc;
        // "1" means the device has a Bluetooth adapter, whether or not it is switched on. "0"
        // means it has none.
        String bluetooth = BluetoothAdapter.getDefaultAdapter() != null ? "1" : "0";
        uid = uid == null ? "" : uid;
        poiAddress = poiAddress == null ? "" : poiAddress;
        poiName = poiName == null ? "" : poiName;
        // The JSON goes inside a single-quoted JavaScript string argument. Integer coordinates are
        // inserted through %s as text, and poi_cityname is always empty. For example,
        // setInfo('{"uid":"u1","x":"12","y":"34",...}').
        jsfuc = "javascript:%s('{\"uid\":\"%s\",\"x\":\"%s\",\"y\":\"%s\",\"poi_name\":\"%s\",\"poi_cityname\":\"%s\",\"poi_address\":\"%s\",\"cuid\":\"%s\",\"bluetooth\":\"%s\"}')";
        SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
        jsfuc = String.format(jsfuc, "setInfo", uid, poiX, poiY, poiName,"", poiAddress, sysOSAPIv2.getCuid(), bluetooth);
        mWebView.loadUrl(jsfuc);
    }


    private void sendToLexus() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("poi_name", poiName);
        bundle.putString("poi_addr", poiAddress);
        bundle.putInt("poi_x", poiX);
        bundle.putInt("poi_y", poiY);
        bundle.putString("tel", tel);

        Intent intent = new Intent();
        // The POI travels as a nested bundle under one extra with the same keys loadArguments
        // reads. This page then closes directly, without checking returnPending.
        intent.setAction("meizu_baidumaps.intent.action.SENDTOLEXUS");
        intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", bundle);

        TaskManagerFactory.getTaskManager().navigateToTask(getActivity(), intent);
        goBack();
    }

    private void callJs(String callback, String data) throws Exception {
        if (callback == null || data == null) {
            return;
        }

        // A callback of cb and data of XYZ yield javascript:cb('XYZ'). Null for either skips the
        // call entirely.
        String jsfuc = "javascript:%s('%s')";
        jsfuc = String.format(jsfuc, callback, data);
        mWebView.loadUrl(jsfuc);
    }
}
