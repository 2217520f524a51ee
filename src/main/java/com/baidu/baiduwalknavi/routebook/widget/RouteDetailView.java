/*
 * Runs the node list and summary bar of a route book detail screen. The list, its add-node footer,
 * an edit-mode header and a spacer footer all sit on one RouteNodeAdapter, and that same adapter
 * is handed to the node overlay, the popup overlay and the controller. Each node is a map in the
 * adapter's list, keyed by strings such as node_geo_point and node_name_text; the add, update and
 * set methods edit those maps and push the list back through setItems. The adapter work modes 0, 1
 * and 2 decide whether the add-node footer shows. The static climbMode flag, set from the
 * elevation figures, decides the bar height and where the list starts.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baiduwalknavi.routebook.adapter.RouteNodeAdapter;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.event.DetailBarClickEvent;
import com.baidu.baiduwalknavi.routebook.overlay.RouteNodeOverlay;
import com.baidu.baiduwalknavi.routebook.overlay.RoutePopupOverlay;
import com.baidu.baiduwalknavi.routebook.page.RBDetailSugPage;
import com.baidu.baiduwalknavi.routebook.page.RBMyRouteDetailPage;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 骑行路书地点视图管理类
 */
public class RouteDetailView {
    private Context context;
    private RBCustomListView listView = null;
    private View rootView = null;
    /**
     * Static, so every instance shares it. setElevationInfo writes it, and exitEditMode,
     * resetDetail and layoutListView read it.
     */
    public static boolean climbMode = false;

    private DotView dotView;
    private View headerView;
    private View footerView;
    private View stuffView;

    private RBDetailBar detailBar;
    private TextView addNodeText;

    public RouteNodeAdapter adapter;
    private RouteBookController controller;

    /**
     * Becomes the adapter's list when addNode runs while the adapter holds none. Later adds go to
     * whatever list the adapter then returns.
     */
    private ArrayList<HashMap<String, Object>> pendingNodes = new ArrayList<HashMap<String, Object>>();

    /**
     * Lets showStuffFooter add stuffView only once, until hideStuffFooter removes it.
     */
    private boolean footerAdded = false;

    /**
     * The controller is stored before bindViews because the bar setup and the list setup both pass
     * it on.
     */
    public RouteDetailView(Context context, View rootView, RouteBookController controller)
    {
        this.controller = controller;
        bindViews(context, rootView);
    }

    private void bindViews(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        initViews();
    }

    private void initViews() {
        initDetailBar();
        initListView();
    }

    /**
     * setController comes before init. A tap on the bar only posts a DetailBarClickEvent on the
     * default EventBus, for any subscriber.
     */
    private void initDetailBar() {
        detailBar = (RBDetailBar) rootView.findViewById(R.id.route_book_detail_bar);
        detailBar.setController(controller);
        detailBar.init(context);

        detailBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DetailBarClickEvent());
            }
        });
    }

    /**
     * Mode 2 hides the add-node footer. The added header row shifts list positions by one, which
     * onItemClick subtracts. The bar's detail part is hidden whatever the climb mode is.
     */
    public void enterEditMode() {
        setMode(2);
        listView.addHeaderView(headerView);
        detailBar.enterEditMode();
        setDetailVisible(false);
    }

    /**
     * Mode 1 still hides the add-node footer. The detail part shows again only if the last
     * elevation figures set climb mode.
     */
    public void exitEditMode() {
        detailBar.exitEditMode();
        setMode(1);
        listView.removeHeaderView(headerView);
        setDetailVisible(climbMode);
    }

    /**
     * Mode 0 shows the add-node footer again, and the count and footer prompt are refreshed from
     * the adapter's current list.
     */
    public void resetDetail() {
        detailBar.reset();
        setMode(0);
        refreshNodeCount();
        listView.removeHeaderView(headerView);
        setDetailVisible(climbMode);
    }

    public void pauseDetailBar() {
        detailBar.pause();
    }

    public void resumeDetailBar() {
        detailBar.resume();
    }

    public void stopDetailBar() {
        detailBar.stop();
    }

    /**
     * Because the adapter is shared with both overlay singletons and the controller, a setItems
     * here changes the data they read. The method then builds the add-node footer, the header and
     * the spacer, sets the adapter, and sizes the list last, using climbMode as it stands at
     * construction.
     */
    private void initListView() {

        listView = (RBCustomListView) rootView.findViewById(R.id.listview_routebook);

        adapter = new RouteNodeAdapter(context, controller);
        RouteNodeOverlay.getInstance().setAdapter(adapter);
        RoutePopupOverlay.getInstance().setAdapter(adapter);
        controller.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<HashMap<String, Object>> list = adapter.getItems();
                // Header rows come first in the ListView, so subtracting their count turns the
                // tapped position into a node index. With the edit header present, position 3
                // gives node 2.
                int nodeIndex = position - listView.getHeaderViewsCount();
                // In mode 0 the tapped node gets node_work_mode 0 and every other node gets 1. A
                // tap outside the nodes marks all of them 1.
                if (adapter.getWorkMode() == 0 && list != null)
                {
                    int listSize = list.size();
                    if (adapter.getWorkMode() == 0) {
                        for (int i = 0; i < listSize; i++) {
                            HashMap<String, Object> hashMap = list.get(i);
                            if (i == nodeIndex) {
                                hashMap.put("node_work_mode", 0);
                            } else {
                                hashMap.put("node_work_mode", 1);
                            }
                        }
                        adapter.setItems(list);
                    }
                }
                // The range check keeps taps on header or footer rows from reading the list, so
                // only real nodes move the map.
                if (list != null && nodeIndex >= 0 && nodeIndex < list.size()) {
                    Point point = (Point) list.get(nodeIndex).get("node_geo_point");
                    controller.moveMapTo(nodeIndex, point);
                }
            }
        });

        // 列表底部添加地点的入口
        footerView = LayoutInflater.from(context).inflate(R.layout.routebook_detail_list_footer, null);
        // The row height is a fixed 60dp. AbsListView params are used because the view becomes a
        // list footer.
        int height = DisplayUtil.dipToPx(60, context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        footerView.setLayoutParams(lp);
        addNodeText = (TextView) footerView.findViewById(R.id.add_node_tv);

        dotView = (DotView) footerView.findViewById(R.id.dotView);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("launch_sug_page_reason_key", "for_add_node");
                // The static flag on the page is set before navigating, and the suggestion page
                // then opens with the reason for_add_node.
                RBMyRouteDetailPage.mGotoDetailSugFlag = true;
                TaskManagerFactory.getTaskManager().navigateTo(context, RBDetailSugPage.class.getName(), bundle);
            }
        });
        listView.addFooterView(footerView);

        headerView = LayoutInflater.from(context).inflate(R.layout.routebook_detail_list_header, null);

        stuffView = LayoutInflater.from(context).inflate(R.layout.routebook_detail_stuff_layout, null);

        stuffView.setClickable(false);

        // The spacer height is getHalfScreenWidth minus 50dp; if that returns 540px at density 3,
        // the height is 540 − 150 = 390px. The spacer is attached only by showStuffFooter.
        int stuffHeight = RouteBookUtils.getHalfScreenWidth(context) - DisplayUtil.dipToPx(50, context);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                stuffHeight);

        stuffView.setLayoutParams(layoutParams);

        listView.setAdapter(adapter);

        layoutListView();

    }

    /**
     * The new node map holds only a name and a point; distance, time and comment are added later
     * through setNodeDisTime and setNodeComment.
     */
    public void addNode(Point point, String nodeInfo) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("node_name_text", nodeInfo);
        map.put("node_geo_point", point);
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        if (items == null) {
            pendingNodes.add(map);
            adapter.setItems(pendingNodes);
        }
        else {
            items.add(map);
            adapter.setItems(items);
        }
        refreshNodeCount();
    }

    /**
     * Overwrites the name and point of the node at startIndex in place; an empty or absent list is
     * only pushed back. startIndex must lie inside the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void updateNodeAt(Point point, String nodeInfo, int startIndex) {
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        if (items != null && items.size() != 0) {
            HashMap<String, Object> map = items.get(startIndex);
            map.put("node_name_text", nodeInfo);
            map.put("node_geo_point", point);
        }
        adapter.setItems(items);
    }

    /**
     * An empty or absent list gives a count of 0, the start-point prompt and a hidden dot. One or
     * more nodes give the general place prompt and show the dot.
     */
    public void refreshNodeCount() {
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        if (items != null && items.size() != 0) {
            detailBar.setNodeCount(items.size());
            addNodeText.setText("请输入地点名称");
            dotView.setVisibility(View.VISIBLE);
        }
        else
        {
            detailBar.setNodeCount(0);
            addNodeText.setText("请输入起点名称");
            dotView.setVisibility(View.GONE);
        }
    }

    /** Redraws the node list and its count after the nodes changed. */
    public void refreshNodeList() {
        adapter.notifyDataSetChanged();
        refreshNodeCount();
    }

    /** Shows the stored climb figures (metres up, down, and climbed). */
    public void updateClimbInfo(int uphill, int downhill, int climbHeight) {
        setElevationInfo(uphill, downhill, climbHeight);
    }

    public void updateSummary(int distance, int time, int totalNodeNum) {
        detailBar.setSummary(distance, time, totalNodeNum);
    }

    /**
     * Unlike setElevationInfo, this leaves the static climbMode unchanged and lays out both views
     * for the given flag only.
     */
    public void setDetailVisible(boolean visible) {
        detailBar.setDetailVisible(visible);
        layoutListViewByClimb(visible);
        layoutDetailBar(visible);
    }

    public void setElevationInfo(int uphill, int downhill, int climbHeight) {
        detailBar.setElevationInfo(uphill, downhill, climbHeight);
        // Any nonzero figure turns climb mode on; (0, 0, 0) turns it off and gives the shorter
        // bar.
        climbMode = uphill != 0 || downhill != 0 || climbHeight != 0;
        layoutListViewByClimb(climbMode);
        layoutDetailBar(climbMode);
    }

    /**
     * Expects the adapter to hold a list that contains startIndex. A null map in that slot returns
     * null.
     */
    public Point getNodePoint(int startIndex) {
        Point point = null;
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        HashMap<String, Object> hashMap = items.get(startIndex);
        if (hashMap != null) {
            point = (Point) hashMap.get("node_geo_point");
        }
        return point;
    }

    public String getNodeComment(int startIndex) {
        String comment = "";
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        HashMap<String, Object> hashMap = items.get(startIndex);
        if (hashMap != null) {
            // A missing entry, a value that is not a JSONObject, or a JSON read error all end in
            // the catch, so the result stays the empty string.
            try {
                JSONObject extraObj = (JSONObject) hashMap.get("node_extra_info_text");
                if (extraObj.has("comment")) {
                    comment = extraObj.getString("comment");
                }
            } catch (Exception e) {
            }
        }
        return comment;
    }

    /**
     * The mode goes to the adapter first. The add-node footer is then hidden for modes 1 and 2 and
     * shown for 0; any other value reaches only the adapter. Hiding also sets a negative top
     * padding equal to the footer's measured height, which is 0 before the first layout.
     */
    public void setMode(int mode) {
        adapter.setWorkMode(mode);
        if (mode == 1) {
            footerView.setVisibility(View.GONE);
            footerView.setPadding(0, -footerView.getHeight(), 0, 0);
        }
        else if (mode == 0) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(0, 0, 0, 0);
        }
        else if (mode == 2) {
            footerView.setVisibility(View.GONE);
            footerView.setPadding(0, -footerView.getHeight(), 0, 0);
        }
    }

    public void setNodeComment(int startIndex, String comment) {
        try {
            // The new object holds only the comment and replaces the whole node_extra_info_text
            // entry, so any other keys it had are lost.
            JSONObject obj = new JSONObject();
            obj.put("comment", comment);
            ArrayList<HashMap<String, Object>> items = adapter.getItems();
            HashMap<String, Object> hashMap = items.get(startIndex);
            if (hashMap != null) {
                hashMap.put("node_extra_info_text", obj);
                adapter.setItems(items);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores distance and time as ints under the _text keys; the list must contain startIndex.
     */
    public void setNodeDisTime(int startIndex, int dis, int time) {
        ArrayList<HashMap<String, Object>> items = adapter.getItems();
        HashMap<String, Object> hashMap = items.get(startIndex);
        if (hashMap != null) {
            hashMap.put("node_dis_text", dis);
            hashMap.put("node_time_text", time);
            adapter.setItems(items);
        }
    }

    public void showStuffFooter() {
        if (!footerAdded)
        {
            listView.addFooterView(stuffView);
            footerAdded = true;
        }
        // Posting, even with no delay, runs the scroll in a later UI-thread message, after the
        // footer change. It scrolls only while the controller's detail page is in uiMode 0, and it
        // brings the last adapter position to the top.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller.detailPage.uiMode == 0) {
                    int hisListLast = adapter.getCount();
                    listView.smoothScrollToPositionFromTop(hisListLast - 1, 0);
                }
            }
        }, 0);

    }

    public void hideStuffFooter() {
        listView.removeFooterView(stuffView);
        footerAdded = false;
    }

    /**
     * The bar is bottomHeight dp tall, plus 30dp in climb mode.
     */
    public void layoutDetailBar(boolean climbMode) {
        int height = 0;
        if (climbMode)
        {
            height = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight + 30, context);
        }
        else
        {
            height = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight, context);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        detailBar.setLayoutParams(params);
    }

    /**
     * Reads the static climbMode, whereas layoutListViewByClimb takes the flag as an argument.
     * Both give the list the usable height minus the bar height, with a top margin equal to that
     * bar height, so the list starts just below the bar.
     */
    public void layoutListView() {
        int height = 0;
        if (climbMode) {
            height = DisplayUtil.getUsableHeight(context)
                    - DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight + 30, context);
        }
        else {
            height = DisplayUtil.getUsableHeight(context) - DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight, context);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        if (climbMode) {
            params.topMargin = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight + 30, context);
        }
        else {
            params.topMargin = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight, context);
        }
        listView.setLayoutParams(params);
    }

    public void layoutListViewByClimb(boolean climbMode) {
        int height = 0;
        if (climbMode) {
            height = DisplayUtil.getUsableHeight(context)
                    - DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight + 30, context);
        }
        else {
            height = DisplayUtil.getUsableHeight(context) - DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight, context);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        if (climbMode) {
            params.topMargin = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight + 30, context);
        }
        else {
            params.topMargin = DisplayUtil.dipToPx(RBMyRouteDetailPage.bottomHeight, context);
        }
        listView.setLayoutParams(params);
    }

    /**
     * Gives the window y coordinate of the add-node footer's top edge.
     */
    public int getFooterY() {
        int[] location = new int[2];
        footerView.getLocationInWindow(location);
        return location[1];
    }
}
