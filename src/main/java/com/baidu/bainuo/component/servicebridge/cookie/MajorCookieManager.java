/*
 * Runs cookie operations for callers that reach it through its handler. The handler passes a
 * numeric token plus serialized arguments, and dispatchCall maps each token to the matching
 * inherited cookie method. ObjectParser deserializes the arguments and serializes the results.
 * Tokens 1 to 11 are the same numbers MinorCookieManager sends for the same methods.
 */
package com.baidu.bainuo.component.servicebridge.cookie;

import android.content.Context;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.util.BNCookieManager;

class MajorCookieManager extends BNCookieManager.DefaultCookieManager {
    private static final String TAG2 = "MajorCookieManager";

    MajorCookieManager(Context context) {
        super(context);
    }

    /**
     * Initialized after the superclass constructor has run. It passes this manager as both owner
     * and target, under the name cookieManager that the minor side also uses.
     */
    public ActionStub handler= new MajorCookieHandler(this,this,"cookieManager");

    /**
     * Returns bytes only for tokens 5, 7 and 10; every other token, including unknown ones, yields
     * null. Token 6 acts only on an Object array of exactly two entries (url, value); token 7
     * answers only when its argument deserializes to a String.
     */
    final byte[] dispatchCall(String methodName, int token, byte[] data) {
        Object args;
        switch (token) {
            case 1:
                sync();
                break;
            case 2:
                startSync();
                break;
            case 3:
                stopSync();
                break;
            case 4:
                args = ObjectParser.deserialize(data);
                // A payload that deserializes to null is read as false.
                setAcceptCookie((args == null ? false : ((Boolean) args).booleanValue()));
                break;
            case 5:
                return ObjectParser.serializeValue(acceptCookie());
            case 6:
                args = ObjectParser.deserialize(data);
                if (args != null && Object[].class.isInstance(args)) {
                    Object[] params = (Object[]) args;
                    if (params.length == 2) {
                        setCookie((String) params[0], (String) params[1]);
                    }
                }
                break;
            case 7:
                args = ObjectParser.deserialize(data);
                if (args != null && String.class.isInstance(args)) {
                    return ObjectParser.serializeValue(getCookie((String) args));
                }
                break;
            case 8:
                removeSessionCookie();
                break;
            case 9:
                removeAllCookie();
                break;
            case 10:
                return ObjectParser.serializeValue(hasCookies());
            case 11:
                removeExpiredCookie();
        }
        return null;
    }

    public ActionTarget getHandler() {
        return handler;
    }
}
