/*
 * Builds a route table on first use and caches it. The table maps route names either to a native
 * activity or to a fragment hosted in FragmentLoaderActivity, with AbstractCompActivity as its
 * default. hasRoute asks that table whether a name is mapped.
 */
package com.baidu.bainuo.component.context.route;

import com.baidu.bainuo.component.context.AbstractCompActivity;
import com.baidu.bainuo.component.context.PreloadActivity;
import com.baidu.bainuo.component.context.FragmentLoaderActivity;
import com.baidu.bainuo.component.context.QrcodeActivity;
import com.baidu.bainuo.component.context.route.table.RouteEntry;
import com.baidu.bainuo.component.context.route.table.RouteTable;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumGridFragment;
import com.baidu.bainuo.component.provider.page.selectimage.SelectImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件路由，用于native功能映射。
 * Fragment的容器页面为FragmentLoaderActivity，
 * 默认Activity为AbstractCompActivity。
 */
public class ComponentRouter {

    private static final String CONTEXT_TAG = ComponentRouter.class
            .getSimpleName();
    private RouteTable routeTable;

    public final RouteTable getRouteTable() {
        // The table is built once, on the first call; later calls return the same instance.
        if (routeTable == null) {
            List<RouteEntry> list = new ArrayList<RouteEntry>();

            // 默认路由表

            list.add(new RouteEntry("component", null, PreloadActivity.class));
            // Activity-only routes pass null as the fragment class.
            list.add(new RouteEntry("scanner", null, QrcodeActivity.class));
            list.add(new RouteEntry("albums", AlbumGridFragment.class,
                    FragmentLoaderActivity.class));
            list.add(new RouteEntry("albumspre", SelectImageFragment.class,
                    FragmentLoaderActivity.class));

            // 路由表拼装完毕
            routeTable = new RouteTable(AbstractCompActivity.class,
                    list.toArray(new RouteEntry[list.size()]));
        }
        return routeTable;
    }

    /**
     * Matching is case-insensitive, so "Scanner" finds the scanner entry; a null or empty name
     * returns false.
     */
    public final boolean hasRoute(String name) {
        return getRouteTable().findRoute(name) != null;
    }

}
