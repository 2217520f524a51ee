/*
 * Singleton observer that, once register() adds it to the search resolver, handles search
 * notifications. When a notification's type code is 18, it parses the car route result and passes
 * it to the stored business object as a success with code 0. setBusiness must be called before
 * such a notification arrives, because update uses the field without a null check.
 */
package com.baidu.mecp.business.impl.route;

import android.util.Log;

import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.route.business.CarResultParser;

import java.util.Observable;

import org.json.JSONObject;

/**
 * 汽车路线搜索request监听类。
 * 
 */
public class CarRouteHandler extends RouteDetailBaseController {

    private BaseBusiness business;

    public void setBusiness(BaseBusiness business) {
        this.business = business;
    }


    private CarRouteHandler(){}

    /**
     * 静态内部类，实现安全、高效的单例模式
     */
    private static class SingletonHolder {
        private static final CarRouteHandler INSTANCE = new CarRouteHandler();
    }

    public static CarRouteHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The payload is unboxed as an Integer, so a non-Integer payload throws ClassCastException
        // and a null payload throws NullPointerException.
        Log.e("Mcp", "search handler update :" + System.currentTimeMillis() + "type:" + (int) (Integer) data);
        // 18: 汽车路线搜索结果
        if ((int) (Integer) data == 18) {
            Log.e("Mcp", "parse car result begin :" + System.currentTimeMillis());
            JSONObject mcpData = CarResultParser.getInstance().parseCarResult();
            Log.e("Mcp", "parse car result end :" + System.currentTimeMillis());

            business.actionReturn(0, "请求成功", mcpData);
        }
    }
}
