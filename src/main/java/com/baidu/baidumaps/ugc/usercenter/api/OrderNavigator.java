/*
 * Opens the detail screen for an order, picking the route from the template number tpl. If
 * OrderConstants.PACKAGE_BY_TYPE maps tpl to a package whose cloud switch is on, the order is sent
 * to that component as a DISPATCH request. Otherwise tpl 10 and tpl 1 open fixed hybrid
 * components, and any other tpl opens orderUrl in the WebShell page. openWebPage is also the
 * fallback when no package is found or dispatch fails.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.goout.OrderConstants;
import com.baidu.hybrid.bridge.HybridBridge;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.HashMap;

public class OrderNavigator {

    public static void navigateOrder(Context context, int tpl, String orderUrl, String orderId, boolean doPay) {
        // The component check comes first, so a tpl with an enabled package takes that route even
        // when it is 10 or 1.
        if (isComponentAvailable(tpl)) {
            dispatchToComponent(context, tpl, orderUrl, orderId, doPay);
        } else if (tpl == 10) {
            openWaimaiOrder(context, orderUrl, orderId, doPay);
        } else if (tpl == 1) {
            // The movie component receives orderId and the fixed sfrom value.
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("sfrom", "map_zj");
            HybridBridge.openComponent("movie", "orderDetail", bundle);
        } else {
            openWebPage(context, orderUrl);
        }
    }

    private static boolean isComponentAvailable(int tpl) {
        String pkg = OrderConstants.PACKAGE_BY_TYPE.get(tpl);
        // A tpl with no mapped package, or an empty one, is never sent to a component.
        return !TextUtils.isEmpty(pkg) && ComponentManager.getComponentManager().queryComponentCloudSwitch(pkg, false);
    }

    private static void openWaimaiOrder(Context context, String orderUrl, String orderId, boolean doPay) {
        Bundle bundle = new Bundle();
        bundle.putInt("android_cid", 994192);
        bundle.putInt("order_index", 0);
        bundle.putString("order_id", orderId);
        bundle.putString("url", orderUrl);
        HybridBridge.openComponent("waimai", "orderinfo", bundle);
    }

    public static void openWebPage(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        // WebShell页面的显示标志位
        int flag = 0;
        // The two flags combine to 4|8 = 12, which is stored under webshell_flag_key.
        flag |= 4;
        flag |= 8;
        args.putInt("webshell_flag_key", flag);
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), args);
    }

    private static void dispatchToComponent(Context context, int tpl, String orderUrl, String orderId, boolean doPay) {
        String pkg = OrderConstants.PACKAGE_BY_TYPE.get(tpl);
        // The package lookup is repeated here, and an empty result falls back to the web page
        // instead of dispatching.
        if (TextUtils.isEmpty(pkg)) {
            openWebPage(context, orderUrl);
            return;
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest(pkg, "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("order_detail");
        HashMap<String, Object> baseParams = new HashMap<>();
        baseParams.put("order_source_url", orderUrl);
        baseParams.put("order_no", orderId);
        baseParams.put("tpl", tpl);
        // With doPay the action is pay; otherwise the action is sent as an empty string rather
        // than left out.
        if (doPay) {
            baseParams.put("action", "pay");
        } else {
            baseParams.put("action", "");
        }
        params.setBaseParameters(baseParams);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            // A dispatch failure is logged, and the web page is opened in its place.
            LogUtil.e(e.getMessage());
            openWebPage(context, orderUrl);
        }
    }
}
