/*
 * Cookie manager used outside the main process. Each override sends its operation through the
 * handler stub, tagged with the token number that MajorCookieManager.dispatchCall maps back to the
 * same method. Where a result is expected, it turns the reply into a Java value.
 */
package com.baidu.bainuo.component.servicebridge.cookie;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;

public class MinorCookieManager extends BNCookieManager {
    public static final String TAG="MinorCookieManager";
    public ActionStub handler= new MinorCookieHandler(this,this,"cookieManager");

    @Override
    public void sync() {
        handler.dispatchEmpty(1);
    }

    @Override
    public void startSync() {
        handler.dispatchEmpty(2);
    }

    @Override
    public void stopSync() {
        handler.dispatchEmpty(3);
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        handler.invoke(4, accept);
    }

    @Override
    public boolean acceptCookie() {
        // A null reply is reported as false.
        Object ret = handler.invokeVarargs(5);
        return (ret == null ? false : ((Boolean) ret).booleanValue());
    }

    @Override
    public void setCookie(String url, String value) {
        // Packs url and value into a two-element array, the only shape token 6 accepts on the
        // receiving side.
        handler.invokeVarargs(6, new Object[]{url, value});
    }

    @Override
    public String getCookie(String url) {
        Object ret = handler.invoke(7, url);
        // the cookie value itself is not logged
        Log.d(TAG, "getCookie "+url+" -> "+(ret == null ? "null" : "(hidden)"));
        // Null when no reply came back; otherwise the reply is cast to String.
        return (String) ret;
    }

    @Override
    public void removeSessionCookie() {
        handler.dispatchEmpty(8);
    }

    @Override
    public void removeAllCookie() {
        handler.dispatchEmpty(9);
    }

    @Override
    public boolean hasCookies() {
        Object ret = handler.invokeVarargs(10, new Object[0]);
        return (ret==null ? false :((Boolean)ret).booleanValue());
    }

    @Override
    public void removeExpiredCookie() {
        handler.dispatchEmpty(11);
    }

    /**
     * Returns the same stub the overrides send through; CookieManagerProvider uses it as this
     * process's action target.
     */
    public ActionTarget getService() {
        return handler;
    }

}
