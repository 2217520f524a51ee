/*
 * Lets the user pick an order-time filter and an order-category filter from two grids and hands
 * the picks back to the previous page. Incoming values from the page arguments are matched to
 * positions in OrderConstants.TIME_FILTERS and CATEGORY_FILTERS. Those positions drive both the
 * highlighted grid cell and the label text. Each grid tap, and the clear action, keeps index,
 * value, label and adapter selection in step. Confirm returns the chosen values in a bundle
 * through getTask().goBack, while cancel leaves without one.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.GridFilterAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.OrderConstants;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.sapi2.ui.activity.LoginActivity;

public class OrderFilterPage extends BaseGPSOffPage  implements View.OnClickListener {

    private GridView timeGridView;
    private GridView typeGridView;
    /**
     * Positions into the two filter lists; they start at 0, so the first entry is used when no
     * incoming value matches.
     */
    private int timeIndex = 0;
    private int typeIndex = 0;
    private TextView timeText;
    private TextView typeText;
    private static final int REQUEST_CODE_LOGIN = 111;
    private String uid;
    private View reloginBar;
    /**
     * Filter values, not positions; these are what confirm returns and what initViews matches
     * against the list entries.
     */
    private String timeValue = "0";
    private String typeValue = "";

    private GridFilterAdapter timeAdapter;
    private GridFilterAdapter typeAdapter;

    /**
     * Records a tapped time cell: the position selects the TIME_FILTERS entry whose value is
     * stored and whose name goes into the label, then the adapter gets the new selection and is
     * redrawn so the highlight moves.
     */
    AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            timeIndex = position;
            timeValue = OrderConstants.TIME_FILTERS
                    .get(timeIndex).value;
            timeText.setText("下单时间:"
                    + OrderConstants.TIME_FILTERS
                            .get(timeIndex).name);
            timeAdapter.setSelectedPosition(position);
            timeAdapter.notifyDataSetChanged();
        }

    };
    /**
     * Same steps as the time listener, applied to CATEGORY_FILTERS, the type label and the type
     * adapter.
     */
    AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            typeIndex = position;
            typeValue = OrderConstants.CATEGORY_FILTERS
                    .get(typeIndex).value;
            typeText.setText("订单类型:"
                    + OrderConstants.CATEGORY_FILTERS
                            .get(typeIndex).name);
            typeAdapter.setSelectedPosition(position);
            typeAdapter.notifyDataSetChanged();
        }

    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_filter_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The previous page passes the current filter values under the same keys used when
        // confirming, so reopening the page shows the earlier choice.
        Bundle bundle = getArguments();
        if (bundle != null) {
            timeValue = bundle.getString("order_filter_time_pos");
            typeValue = bundle.getString("order_filter_type_pos");
        }
        initViews(view);
    }

    private void initViews(View view) {

        View titleView = view.findViewById(R.id.title_bar);
        ((TextView) titleView.findViewById(R.id.tv_title_text)).setText("订单筛选");
        titleView.findViewById(R.id.iv_left_btn).setVisibility(View.GONE);

        TextView rightBtn = (TextView) titleView
                .findViewById(R.id.tv_right_btn);
        rightBtn.setText("取消");
        rightBtn.setOnClickListener(this);

        timeText = (TextView) view.findViewById(R.id.order_time_text);
        typeText = (TextView) view.findViewById(R.id.order_type_text);

        // Maps the incoming value back to a position by scanning the whole list; if two entries
        // share the value the later one wins, and with no match the index keeps its earlier value.
        // For example, a value equal to the third entry's value gives timeIndex 2.
        for (int i = 0; i < OrderConstants.TIME_FILTERS.size(); i++) {
            if (timeValue.equals(OrderConstants.TIME_FILTERS.get(i).value)) {
                timeIndex = i;
            }
        }

        for (int i = 0; i < OrderConstants.CATEGORY_FILTERS.size(); i++) {
            if (typeValue.equals(OrderConstants.CATEGORY_FILTERS.get(i).value)) {
                typeIndex = i;
            }
        }

        timeText.setText(OrderConstants.TIME_FILTERS.get(timeIndex).name);
        typeText.setText(OrderConstants.CATEGORY_FILTERS.get(typeIndex)
                .name);

        view.findViewById(R.id.tv_clear_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm_btn).setOnClickListener(this);

        timeGridView = (GridView) view.findViewById(R.id.gridview_time);
        typeGridView = (GridView) view.findViewById(R.id.gridview_type);

        // These replace the plain names set just above with prefixed labels, so the prefixed text
        // is what shows.
        timeText.setText("下单时间:" + OrderConstants.TIME_FILTERS.get(timeIndex).name);
        typeText.setText("订单类型:" + OrderConstants.CATEGORY_FILTERS.get(
                typeIndex).name);

        timeAdapter = new GridFilterAdapter(getActivity(),
                OrderConstants.TIME_FILTERS);
        typeAdapter = new GridFilterAdapter(getActivity(),
                OrderConstants.CATEGORY_FILTERS);

        timeGridView.setAdapter(timeAdapter);
        typeGridView.setAdapter(typeAdapter);
        // Marks the restored positions in the adapters so the grids open with the incoming choices
        // highlighted.
        timeAdapter.setSelectedPosition(timeIndex);
        typeAdapter.setSelectedPosition(typeIndex);
        timeGridView
                .setOnItemClickListener(timeItemClickListener);
        typeGridView
                .setOnItemClickListener(typeItemClickListener);

        reloginBar = view.findViewById(R.id.layout_relogin_bar);
        reloginBar.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Cancel returns without a bundle, so the caller gets no order_update flag and keeps its
        // current filters.
        case R.id.tv_right_btn:
            getTask().goBack();
            break;
        // Opens the login screen for a result; onActivityResult closes this page once login
        // succeeds.
        case R.id.layout_relogin_bar:
            uid = AccountManager2.getInstance()
                    .getUid();
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            return;
        case R.id.tv_clear_btn:
            ControlLogStatistics.getInstance().addLog("OrderFilterPG.cleanClick");
            // 清除筛选
            resetFilters();
            break;
        // Returns the selected values with order_update set to true so the previous page can apply
        // them.
        case R.id.tv_confirm_btn:
            Bundle bundle = new Bundle();
            bundle.putString("order_filter_time_pos",
                    timeValue);
            bundle.putString("order_filter_type_pos",
                    typeValue);
            bundle.putBoolean("order_update", true);
            getTask().goBack(bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // 登录成功后，直接返回
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            goBack();
        }
    }

    /**
     * Puts both filters back on position 0 and derives value and label from that entry, keeping
     * index, value, label and highlight consistent without leaving the page.
     */
    private void resetFilters() {
        timeIndex = 0;
        timeAdapter.setSelectedPosition(0);
        timeAdapter.notifyDataSetChanged();
        typeIndex = 0;
        typeAdapter.setSelectedPosition(0);
        typeAdapter.notifyDataSetChanged();
        timeValue = OrderConstants.TIME_FILTERS.get(timeIndex).value;
        typeValue = OrderConstants.CATEGORY_FILTERS.get(typeIndex).value;
        timeText.setText("下单时间:" + OrderConstants.TIME_FILTERS.get(timeIndex).name);
        typeText.setText("订单类型:" + OrderConstants.CATEGORY_FILTERS.get(typeIndex)
                .name);
    }

}
