/*
 * Shows a single-choice sort list inside a LinearLayout. Items passed to the static initData
 * become one-key maps, and a SimpleAdapter subclass renders them, highlighting the row at the
 * static selected index. The constructors build the list only when the static items list is
 * non-null, so initData must run before the view is created. Tapping a row notifies the static
 * listener with the position and false, moves the highlight to the tapped view, stores the new
 * index and refreshes the adapter.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** POI列表中排序类型弹出的排序框 **/
public class PoilistOrderSelectMenu extends LinearLayout {
    public static final int BACKGROUND_COLOR_NORMAL = 0xfff2f2f2;
    public static final int BACKGROUND_COLOR_SELECTED = 0xffffffff;
    public static final int TEXT_COLOR_NORMAL = 0xff333333;
    public static final int TEXT_COLOR_SELECTED = 0xff333333;
    public static final int LIST_DIVIDER_HEIGHT_IN_PX = 1;

    /**
     * Shared by every instance and null until initData runs. While it is null, the constructors
     * skip initView, leaving mlView and adapter null.
     */
    private static List<String> items = null;
    private static OrderSelMenuOnClickInterface clickListener;

    private static int selectedPosition = -1;
    /**
     * Each map holds one item under the key "CONTENT", which the adapter binds to the TextView
     * R.id.view.
     */
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private View selectedView = null;
    private SimpleAdapter adapter;
    private Context context;
    public CustomListView mlView;

    public PoilistOrderSelectMenu(Context context) {
        super(context);
        this.context = context;
        // Without items the layout stays empty, because the loop in initView would dereference a
        // null list.
        if (items != null) {
            initView();
        }
    }

    public PoilistOrderSelectMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (items != null) {
            initView();
        }
    }

    /**
     * All three values are static, so a later call replaces the items, listener and selection for
     * every menu created afterwards.
     */
    public static void initData(List<String> items, OrderSelMenuOnClickInterface orderSelMenuOnClickInterface,
                                int defaultClickPos) {
        PoilistOrderSelectMenu.items = items;
        selectedPosition = defaultClickPos;
        clickListener = orderSelMenuOnClickInterface;
    }

    /**
     * Changes only the stored index; visible rows update only on notifyDataChanged or a redraw.
     */
    public static void recoverPos(int pos) {
        selectedPosition = pos;
    }

    /**
     *
     * 方法描述：提醒listview更新数据
     */
    public void notifyDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void initView() {
        mlView = new CustomListView(context);
        int h = DisplayUtil.dipToPx(50, context);
        int h2 = DisplayUtil.dipToPx(137, context);
        int realScreenHeight = DisplayUtil.getUsableHeight(context);

        DisplayUtil.dipToPxDefault(380);

        // Uses the same height rule as elsewhere: 70% of usable height minus 50dp and 137dp. For
        // example, 1920px minus 150px and 411px gives 1359, times 7 divided by 10, which is 951px.
        int temp = realScreenHeight - h - h2;
        temp = temp*7 / 10;
        LayoutParams params;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
            params = new LayoutParams(LayoutParams.FILL_PARENT, temp);
        }else{
            params = new LayoutParams(LayoutParams.FILL_PARENT, temp);
        }

        mlView.setActivity(TaskManagerFactory.getTaskManager().getContainerActivity());
        mlView.setLayoutParams(params);
        mlView.setDivider(context.getResources().getDrawable(R.color.poilist_lv_divider_color));
        // Draws a 1px separator using the divider colour resource, on a light grey list
        // background.
        mlView.setDividerHeight(LIST_DIVIDER_HEIGHT_IN_PX);
        mlView.setVerticalScrollBarEnabled(false);
        mlView.setBackgroundColor(BACKGROUND_COLOR_NORMAL);
        HashMap<String, Object> map = null;
        // Row order matches the items list, so a tapped position equals the item's index in that
        // list.
        for (int i = 0; i < items.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("CONTENT", items.get(i));
            data.add(map);
        }
        adapter = new OrderListViewAdapter(context, data, R.layout.poilist_type_right_tv, new String[] { "CONTENT" },
                new int[] { R.id.view });
        mlView.setAdapter(adapter);

        mlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The listener runs before any highlight changes. initData must have supplied a
                // non-null listener, or this call throws.
                clickListener.notifyItemWhenClick(pos, false);

                // View does not override equals here, so this is a reference comparison. The old
                // row is cleared only when a different view was tapped.
                if (selectedView != null && !selectedView.equals(view)) {
                    ((TextView) selectedView.findViewById(R.id.view)).setTextColor(TEXT_COLOR_NORMAL);
                    selectedView.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.view)).setTextColor(TEXT_COLOR_SELECTED);
                view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
                selectedView = view;
                // Storing the index before notifyDataSetChanged lets getView repaint every visible
                // row from it. That repaint also applies the background colours, which the direct
                // edits above leave untouched.
                selectedPosition = pos;
                adapter.notifyDataSetChanged();

            }
        });
        addView(mlView);
    }

    /**
     *
     * 方法描述：屏幕像素与dp的换算
     *
     * @param dpValue
     *            dp大小
     * @return int ：像素值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Stores the first argument as the selected index and repaints. When the list was never built,
     * the repaint is skipped.
     */
    public void setGroupData(int sortSize) {
        selectedPosition = sortSize;

        notifyDataChanged();
    }

    public interface OrderSelMenuOnClickInterface {
        public void notifyItemWhenClick(int i, boolean poilistFlag);
    }

    // 适配器
    class OrderListViewAdapter extends SimpleAdapter {

        public OrderListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Rows are reused through convertView, so both branches reset colour, marker and
            // background. The selected row's view is also cached, which gives the click handler
            // the previous row to clear.
            if (position == selectedPosition) {
                ((TextView) view.findViewById(R.id.view)).setTextColor(TEXT_COLOR_SELECTED);
                view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
                view.setBackgroundColor(BACKGROUND_COLOR_SELECTED);
                selectedView = view;
            } else {
                ((TextView) view.findViewById(R.id.view)).setTextColor(TEXT_COLOR_NORMAL);
                view.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
                view.setBackgroundColor(BACKGROUND_COLOR_NORMAL);
            }
            // Applies a 10dp left inset to every row. For example, 10dp at density 1.5 gives 15.5,
            // which truncates to 15px.
            view.setPadding(dip2px(context,10), 0, 0, 0);
            return view;
        }

    }
}
