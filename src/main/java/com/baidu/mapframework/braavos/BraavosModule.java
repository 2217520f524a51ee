package com.baidu.mapframework.braavos;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页可调用的本地模块。网页按服务名和动作调用，结果经 CallbackContext 回复
 */
public class BraavosModule {

    protected String serviceName;
    protected BraavosWebView webView;
    protected BraavosContext braavosContext;
    protected BraavosConfiguration preferences;

    /**
     * 由 ModuleManager 在创建模块后调用
     */
    public final void privateInitialize(String serviceName, BraavosContext context, BraavosWebView webView,
                                        BraavosConfiguration preferences) {
        this.serviceName = serviceName;
        this.braavosContext = context;
        this.webView = webView;
        this.preferences = preferences;
        initialize(context, webView);
        pluginInitialize();
    }

    public void initialize(BraavosContext context, BraavosWebView webView) {
    }

    protected void pluginInitialize() {
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * 参数为 JSON 数组文本，默认解析后交给 execute(String, JSONArray, CallbackContext)
     *
     * @return 是否识别该动作
     */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONArray args = rawArgs == null || rawArgs.length() == 0 ? new JSONArray() : new JSONArray(rawArgs);
        return execute(action, args, callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * 以本模块接收结果启动 Activity
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (braavosContext != null) {
            braavosContext.startActivityForResult(this, intent, requestCode);
        }
    }

    /**
     * 应用是否已获得该权限
     */
    protected boolean hasPermisssion(String permission) {
        return braavosContext != null && braavosContext.hasPermission(permission);
    }

    /**
     * 以本模块接收结果申请权限
     */
    protected void requestPermissions(String[] permissions, int requestCode) {
        if (braavosContext != null) {
            braavosContext.requestPermissions(this, requestCode, permissions);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
            throws JSONException {
    }

    /**
     * 网页将要跳转到 url，处理了返回 true
     */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * 是否允许网页导航到 url；null 表示不表态
     */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    /**
     * 是否允许网页请求 url；null 表示不表态
     */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onReset() {
    }

    public void onDestroy() {
    }
}
