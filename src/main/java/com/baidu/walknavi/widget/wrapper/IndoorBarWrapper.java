/*
 * Shows a scrollable floor list for an indoor place inside a container taken from the root view.
 * initView inflates the list layout and attaches it to the container. showIndoorBar then builds a
 * WnBarIndoorAdapter from protobuf bytes in a Bundle, sizes the list and scrolls it near the
 * selected floor. updateByFloor later moves the selection for a new floor on the same adapter.
 * hide, isBarShow and updateByArMode only change or read the container's visibility.
 */
package com.baidu.walknavi.widget.wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.walknavi.R;
import com.baidu.walknavi.ui.adapter.WnBarIndoorAdapter;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IndoorBarWrapper {

    private ViewGroup mRootView;
    private Activity mActivity;

    public IndoorBarWrapper(ViewGroup mRootView, Activity mActivity) {
        this.mRootView = mRootView;
        this.mActivity = mActivity;
    }

    private LinearLayout indoorBarContainer;
    private View barView;
    private View barUp;
    private View barDown;
    private ListView barListView;

    /**
     * 初始化按楼层的次大模式棚子
     */
    public void initView() {
        indoorBarContainer = (LinearLayout) mRootView.findViewById(R.id.indoor_bar_container);
        // The bar view is inflated only on the first call and reused afterwards.
        if (barView == null) {
            barView = View.inflate(mActivity, R.layout.wsdk_layout_indoor_bar, null);
        }
        barUp = barView.findViewById(R.id.up_scroll);
        barDown = barView.findViewById(R.id.down_scroll);
        indoorBarContainer.addView(barView);
        barListView = (ListView) barView.findViewById(R.id.bar_a_list);
    }


    /**
     * 根据ar模式来更新棚子的显示
     */
    public void updateByArMode() {
        if (indoorBarContainer != null) {
            // This only ever hides the container; leaving AR mode does not bring it back, which
            // only showIndoorBar does.
            if (WorkModeConfig.getInstance().isArMode()) {
                indoorBarContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏棚子布局
     */
    public void hide() {
        // This method and isBarShow use the container without a null check, so initView must have
        // run.
        indoorBarContainer.setVisibility(View.GONE);
    }

    /**
     * 返回当前按楼层的次大模式棚子状态
     */
    public boolean isBarShow() {
        return indoorBarContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化次大模式按楼层的棚子
     */
    public void showIndoorBar(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String uid = null;
        String curfloor = null;
        // When the key is absent, an empty byte array is parsed in place of the bar data.
        byte[] barinfo = new byte[0];
        if (bundle.containsKey("uid")) {
            uid = bundle.getString("uid");
        }
        if (bundle.containsKey("curfloor")) {
            curfloor = bundle.getString("curfloor");
        }
        if (bundle.containsKey("barinfo")) {
            barinfo = bundle.getByteArray("barinfo");
        }

        PoiBarinfo info = null;
        // Any parse failure is swallowed, so info stays null and the method returns without
        // touching the UI.
        try {
            info = PoiBarinfo.parseFrom(barinfo);
        } catch (Exception e) {
        }
        if (info == null) {
            return;
        }
        // The container is made visible before the list check. An empty or null list therefore
        // returns with the bar shown and the previous adapter still in place.
        indoorBarContainer.setVisibility(View.VISIBLE);
        List<PoiBarinfo.Barinfo> list = info.getBarinfoFreeList();
        if (list == null || list.size() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = barListView.getLayoutParams();
        params = getParams(list, barListView, params);
        barListView.setLayoutParams(params);

        WnBarIndoorAdapter adapter = new WnBarIndoorAdapter((ArrayList) list);
        // More than three floors turn on the adapter's up/down flag and show both scroll arrows;
        // three or fewer hide them.
        if (list.size() > 3) {
            adapter.setUPDOWNFiled(true);
            if (barUp != null) {
                barUp.setVisibility(View.VISIBLE);
            }
            if (barDown != null) {
                barDown.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setUPDOWNFiled(false);
            if (barUp != null) {
                barUp.setVisibility(View.GONE);
            }
            if (barDown != null) {
                barDown.setVisibility(View.GONE);
            }
        }
        adapter.setScrollble(true);
        adapter.setUid(uid);
        adapter.setCurfloor(curfloor);
        adapter.setType(info.getType());
        adapter.setExt(info.getExt());
        barListView.setAdapter(adapter);
        // The scroll target is nudged two rows past the selection so that it does not sit at the
        // edge. For example, a selection of 7 with the last visible row at 4 and a count of 10
        // gives 9, the last row. A selection of 1 with the first visible row at 2 gives 0.
        int pos = adapter.getSelectPosition();

        if (pos >= barListView.getLastVisiblePosition()) {
            if (pos + 2 >= adapter.getCount() - 1)
                pos = adapter.getCount() - 1;
            else
                pos += 2;
        } else if (pos <= barListView.getFirstVisiblePosition()) {
            if (pos - 2 <= 0) {
                pos = 0;
            } else {
                pos -= 2;
            }
        }
        adapter.notifyDataSetChanged();
        barListView.setSelection(pos);
    }

    /**
     * 棚子布局按楼层切换
     */
    public void updateByFloor(final String floorId) {

        // The floor switch reuses the adapter set by showIndoorBar. If none has been set, nothing
        // happens.
        WnBarIndoorAdapter adapter = (WnBarIndoorAdapter) barListView.getAdapter();
        if (adapter != null) {
            adapter.setCurfloor(floorId);
            int pos = adapter.getSelectPosition();

            if (pos >= barListView.getLastVisiblePosition()) {
                if (pos + 2 >= adapter.getCount() - 1)
                    pos = adapter.getCount() - 1;
                else
                    pos += 2;
            } else if (pos <= barListView.getFirstVisiblePosition()) {
                if (pos - 2 <= 0) {
                    pos = 0;
                } else {
                    pos -= 2;
                }
            }
            adapter.notifyDataSetChanged();

            barListView.setSelection(pos);
        }
    }


    /**
     * The height is 37dp per floor minus 2 and is capped at 185dp for more than five floors. For
     * example, three floors give 109dp.
     */
    private ViewGroup.LayoutParams getParams(List<PoiBarinfo.Barinfo> data, View barAListView, ViewGroup.LayoutParams params) {
        if (data != null) {
            if (data.size() > 5) {
                params.height = ScreenUtils.dip2px(AppContextHolder.getContext(), 185);
            } else {
                params.height = ScreenUtils.dip2px(AppContextHolder.getContext(), 37 * data.size() - 2);
            }
        }
        return params;
    }

}
