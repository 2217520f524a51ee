/*
 * Lets the user choose which order types are imported, using a checklist with an "all" header row
 * and a "none" footer row. Settings load when the view is first built and again from the retry
 * view. The response arrives in onResult while the page is registered with TripRequests, between
 * onResume and onStop, and fills orderSets, which the adapter and the click handlers then change
 * in place. Status 1 means selected and 2 means not. A row tap toggles one entry, the header and
 * footer set all entries, and refreshSelectionState redraws the icons and rows after each change.
 * Edits go back to the server only when the user leaves by the title back button or the hardware
 * back key.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.adapter.OrderSetListAdapter;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.List;

import org.json.JSONObject;

public class TripOrderSettingPage extends BaseGPSOffPage
        implements View.OnClickListener, SettingResultListener {

    private View rootView;
    private ListView orderListView;
    private OrderSetListAdapter orderAdapter;

    private View headerView;
    private View headerSelectIcon;
    private View footerView;
    private View footerSelectIcon;
    private View loadFailedView;

    private ProgressDialog progressDialog;

    /**
     * Null until a successful load, and never empty once set, because onResult treats zero entries
     * as a failure.
     */
    private List<TaResponse.OrderSet> orderSets;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the first load are created only on the first call; later calls return the
        // cached tree without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ta_order_imp_page, container, false);
            // Inflated with no parent so they can be added as the list header and footer in
            // initViews.
            headerView = inflater.inflate(R.layout.ta_order_list_header, null, false);
            footerView = inflater.inflate(R.layout.ta_order_list_footer, null, false);
            initViews();
            loadOrderSettings();
        }
        return rootView;
    }
    
    private void initViews(){
    	initTitleBar();
        orderListView = (ListView)rootView.findViewById(R.id.order_list);
        loadFailedView = rootView.findViewById(R.id.loading_failed);
        loadFailedView.setOnClickListener(this);
        headerSelectIcon = headerView.findViewById(R.id.icon_select);
        footerSelectIcon = footerView.findViewById(R.id.icon_select);
        headerView.setOnClickListener(this);
        footerView.setOnClickListener(this);
        orderListView.addHeaderView(headerView);
        orderListView.addFooterView(footerView);
        orderAdapter = new OrderSetListAdapter(getActivity());

        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so they are shifted to index orderSets: the
                // header maps to -1, the first order to 0 and the footer to orderSets.size(), and
                // the bounds check rejects the header and footer.
                position = position - orderListView.getHeaderViewsCount();
                if (position >= 0 && position < orderSets.size()) {
                    TaResponse.OrderSet info = orderSets.get(position);
                    // Any status other than 1 counts as unselected and becomes 1; a selected entry
                    // becomes 2.
                    if (info.getStatus() != 1) {
                        info.setStatus(1);
                    } else {
                        info.setStatus(2);
                    }
                    refreshSelectionState();
                    ControlLogStatistics.getInstance().addArg("type", info.getOrderType());
                    // k logs the new state: 1 when the entry was just selected, 0 when it was
                    // cleared.
                    ControlLogStatistics.getInstance().addArg("k", info.getStatus() == 1 ? 1 : 0);
                    ControlLogStatistics.getInstance().addLog("TripHelperSetPG.orderSwitch");
                }
            }
        });
    }

    /**
     * headerSelect stays true only if every entry has status 1, and headerNoSelect only if none
     * does. For example, statuses 1, 2 clear both icons, while statuses 1, 1 light only the
     * header. The adapter is then notified so the row icons follow the edited statuses.
     */
    private void refreshSelectionState() {
        boolean headerNoSelect = true;
        boolean headerSelect = true;
        for (TaResponse.OrderSet info : orderSets) {
            if (info.getStatus() != 1) {
                headerSelect = false;
            }
            if (info.getStatus() == 1) {
                headerNoSelect = false;
            }
        }
        headerSelectIcon.setBackgroundResource(headerSelect ?
                R.drawable.ta_order_select : R.drawable.ta_order_no_select);
        footerSelectIcon.setBackgroundResource(headerNoSelect ?
                R.drawable.ta_order_select : R.drawable.ta_order_no_select);
        orderAdapter.notifyDataSetChanged();
    }

    private void initTitleBar() {
        ((TextView)rootView.findViewById(R.id.ugc_title_middle_detail)).setText(R.string.ta_order_setting);
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration makes this page the receiver of TripRequests results; onStop removes it.
        TripRequests.getInstance().setView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TripRequests.getInstance().clearView();
    }

    private void showOrderList() {
        loadFailedView.setVisibility(View.GONE);
        orderAdapter.setOrderSets(orderSets);
        refreshSelectionState();
    }

    private void showLoadFailed() {
        loadFailedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(SettingResult result) {
        dismissProgress();
        switch (result.getRequestType()) {
            case REQ_ORDER_IMP_SETTING:
                // A failed request, missing content and an empty list all show the retry view;
                // other request types fall through without action.
                if (!result.isSuccess() || result.getResponse().getDataContent() == null ||
                        result.getResponse().getDataContent().getOrderSetsCount() == 0) {
                    showLoadFailed();
                } else {
                    orderSets = result.getResponse().getDataContent().getOrderSetsList();
                    showOrderList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ugc_title_left_back:
                saveOrderSettings();
                // Settings are sent before leaving; the hardware back path in onBackPressed does
                // the same.
                getTask().goBack();
                break;
            case R.id.loading_failed:
                loadOrderSettings();
                break;
            case R.id.ta_order_header:
                // Before a successful load there is nothing to select, so header and footer clicks
                // do nothing.
                if (orderSets == null) {
                    break;
                }
                for (TaResponse.OrderSet info : orderSets) {
                    info.setStatus(1);
                }
                refreshSelectionState();
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.orderAll");
                break;
            case R.id.ta_order_footer:
                if (orderSets == null) {
                    break;
                }
                for (TaResponse.OrderSet info : orderSets) {
                    info.setStatus(2);
                }
                refreshSelectionState();
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.orderNotimport");
                break;
        }
    }

    /**
     * Also used as the retry action of the failure view; onResult closes the dialog.
     */
    private void loadOrderSettings() {
        showProgress("加载中...");
        TripRequests.getInstance().requestOrderImpSetting();
    }

    /**
     * Builds one JSON object keyed by order type, with each entry's status as the value, and sends
     * it as a string. If orderSets was never loaded, the loop throws and the catch skips the
     * request, so nothing is sent.
     */
    private void saveOrderSettings() {
        try {
            JSONObject object = new JSONObject();
            for (TaResponse.OrderSet info : orderSets) {
                object.put(info.getOrderType(), info.getStatus());
            }
            TripRequests.getInstance().requestUpdateOrderSetting(object.toString());
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onBackPressed() {
        saveOrderSettings();
        return super.onBackPressed();
    }

    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is shown only while the hosting activity is not finishing, and a failure to
        // show it is swallowed, so the request still proceeds.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setMessage(msg);
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
