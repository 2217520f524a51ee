/*
 * Builds a fixed-height list of filter checkboxes inside a LinearLayout. The list is backed by a
 * FilterCheckBoxAdapter that initView creates once, and both constructors call initView. Callers
 * push group data through setGroupData and read the combined parameters back through hasParams and
 * getSearchURLParamsKeyValue, all of which delegate to that adapter. The selected index and the
 * click listener are static, so initData, recoverPos and setGroupData change them for every
 * instance at once.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.place.TabFilterItemPrimary;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.MToast;

import java.util.List;
import java.util.Map;

public class PoilistCheckBoxSelectMenu extends LinearLayout {

    public static final int BACKGROUND_COLOR_NORMAL = 0xffffffff;
    public static final int BACKGROUND_COLOR_SELECTED = 0xffffffff;
    public static final int TEXT_COLOR_NORMAL = 0xff333333;
    public static final int TEXT_COLOR_SELECTED = 0xff333333;
    public static final int LIST_DIVIDER_HEIGHT_IN_PX = 1;

    private static OrderSelMenuOnClickInterface clickListener;

    /**
     * Static row index shared by all instances and compared against row positions when rows are
     * drawn; -1 matches no position, so no row is highlighted.
     */
    private static int selectedPosition = -1;
    private View selectedView = null;

    private FilterCheckBoxAdapter adapter;
    private Context context;
    public CustomListView mlView;

    public PoilistCheckBoxSelectMenu(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PoilistCheckBoxSelectMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Only the default index and the listener are stored, and because both fields are static the
     * call affects every menu of this class.
     */
    public static void initData(List<String> items, OrderSelMenuOnClickInterface orderSelMenuOnClickInterface, int defaultClickPos) {
        selectedPosition = defaultClickPos;
        clickListener = orderSelMenuOnClickInterface;
    }

    /**
     * Only the stored index changes; rows already on screen keep their old look until
     * notifyDataChanged or the next redraw.
     */
    public static void recoverPos(int pos) {
        selectedPosition = pos;
    }

    /**
     * 
     * 方法描述：提醒listview更新数据
     */
    public void notifyDataChanged() {
        // The adapter is assigned in initView, so this check only matters if the method runs
        // before that.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The list height is 70% of the usable screen height minus 50dp and 137dp. If the usable
     * height is 1920px and the two dp values come to 150px and 411px, the result is
     * (1920-150-411)*7/10 = 951px under integer division.
     */
    void initView() {
        mlView = new CustomListView(context);
        int h = DisplayUtil.dipToPx(50,context);
        int h2 = DisplayUtil.dipToPx(137,context);
        int realScreenHeight = DisplayUtil.getUsableHeight(context);
        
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
        // A null divider drawable plus zero height draws no separator lines between rows.
        mlView.setDivider(null);
        mlView.setDividerHeight(0);

        mlView.setVerticalScrollBarEnabled(false);
        mlView.setBackgroundColor(BACKGROUND_COLOR_NORMAL);

        // The adapter starts empty, and rows appear only after setGroupData hands it data.
        adapter = new FilterCheckBoxAdapter();
        mlView.setAdapter(adapter);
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
        // Adding 0.5 before the int cast rounds positive values half up. For example, 10dp at
        // density 2.75 gives 27.5+0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The first argument becomes the shared selected index before the adapter receives the
     * primaries. The refresh afterwards is a no-op when the adapter is null.
     */
    public void setGroupData(int sortSize,List<TabFilterItemPrimary> primarys) {
        selectedPosition = sortSize;
        if (adapter != null)
            adapter.setData(primarys);
        
        notifyDataChanged();
        
    }

    /**
     * 重置清空所有的Checkbox
     */
    public void resetCheckbox(){
        if(adapter != null)
            adapter.reset();
    }

    public void sureCheckbox(){
        // Shows the adapter's combined parameter string as a toast, or an empty string if there is
        // no adapter.
        String checkboxParam = this.getSearchURLParamsKeyValue();
        MToast.show(checkboxParam);

    }

    public boolean hasParams() {
        // Reports false when there is no adapter, so callers never reach a null adapter.
        return adapter == null ? false : adapter.hasParams();
    }

    public String getSearchURLParamsKeyValue(){
        return adapter != null ? adapter.getSearchURLParamsKeyValue() : "";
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
            // Recycled convertViews may still carry another row's highlight. Each branch therefore
            // sets the text colour, marker visibility and background explicitly.
            View view = super.getView(position, convertView, parent);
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
            // Sets a 10dp left inset on every row, converted with the local density formula.
            view.setPadding(dip2px(context,10), 0, 0, 0);
            return view;
        }

    }
}
