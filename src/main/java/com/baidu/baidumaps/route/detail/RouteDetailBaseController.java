/*
 * Base for the route detail controllers. It keeps a "from" parameter and a clear-stack flag in
 * static fields, so every instance and subclass reads and writes the same values; the flag starts
 * true. It also provides bundle key constants and an observer hook.
 */
package com.baidu.baidumaps.route.detail;

import com.baidu.mapframework.app.mvc.BaseController;

import java.util.Observable;
import java.util.Observer;

public class RouteDetailBaseController extends BaseController implements Observer {

    private static String mFromParam = null;

    private static boolean mClearStack = true;

    public String getFromParam() {
        return mFromParam;
    }

    public void setFromParam(String param) {
        // The field is static, so a value set through any instance is what every other instance's
        // getFromParam returns.
        mFromParam = param;
    }

    public static final String FROM_KEY = "from";
    public static final String FROM_RESULT_LIST = "FROM_RESULT_LIST";
    public static final String IS_CLEAR_STACK = "is_clear_stack";
    public static final String FROM_SEGMENT = "Segment";
    public static final String FROM_TRACK = "track";
    public static final String FROM_TAXI = "taxi";

    public static boolean ismClearStack() {
        return mClearStack;
    }

    public static void setmClearStack(boolean mClearStack) {
        RouteDetailBaseController.mClearStack = mClearStack;
    }

    /**
     * Results and map messages observed by a controller arrive here. The base ignores them;
     * subclasses override and call super.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

}
