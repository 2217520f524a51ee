package com.baidu.wallet.balance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.NetworkBean;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cashback records, page by page from the wallet server. A tap on a row expands or folds its
 * text. Without sign-in the account is completed first; when the server asks for real-name
 * authentication that runs first; when loading fails an empty view offers to load again.
 */
public class CashBackAccumulateActivity extends PluginBeanActivity {
    static final String BEAN_TAG = "CashBackAccumulateActivity";

    // Answers that ask for real-name authentication first (as for withdrawals).
    private static final int RN_AUTH_SERVICE = 5140;
    private static final int RN_AUTH_ACCOUNT = 5139;

    /** The page the next load asks for; a pull down starts again from 0. */
    public int currentPage = 0;

    /** List positions whose text is shown in full. */
    final Set<Integer> expandedPositions = new HashSet<Integer>();

    private final List<Object> records = new ArrayList<Object>();
    private PullToRefreshBase refreshView;
    private WalletBaseEmptyView emptyView;
    private CashBackAdapter adapter;

    static class CashBackViewHolder {
        TextView contentText;
    }

    private class CashBackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CashBackViewHolder holder;
            if (convertView == null) {
                holder = new CashBackViewHolder();
                holder.contentText = new TextView(mAct);
                convertView = holder.contentText;
                convertView.setTag(holder);
            } else {
                holder = (CashBackViewHolder) convertView.getTag();
            }
            holder.contentText.setText(String.valueOf(records.get(position)));
            holder.contentText.setSingleLine(!expandedPositions.contains(Integer.valueOf(position)));
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        refreshView = new PullToRefreshBase(mAct);
        refreshView.setOnRefreshListener(new CashBackRefreshListener(this));
        ListView listView = refreshView.getRefreshableView();
        adapter = new CashBackAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CashBackItemClickListener(this));
        emptyView = new WalletBaseEmptyView(mAct);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        root.addView(refreshView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (BaiduWallet.getInstance().isLogin()) {
            loadCashBackData();
        } else {
            PassUtil.passNormalized(mAct, new CashBackPassNormalizeListener(this));
        }
    }

    /** Loads page currentPage with the loading dialog. */
    public void loadCashBackData() {
        request(true);
    }

    /**
     * Asks the server for page currentPage; showLoading shows the loading dialog meanwhile.
     */
    private void request(boolean showLoading) {
        if (showLoading) {
            GlobalUtils.safeShowDialog(mAct, -1, "");
        }
        NetworkBean bean = BalanceBeanFactory.getInstance().getBean(mAct,
                BalanceBeanFactory.BEAN_ID_CASHBACK_RECORDS, BEAN_TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /** Hides the empty view and loads again. */
    private void reload(boolean showLoading) {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        request(showLoading);
    }

    static void reload(CashBackAccumulateActivity activity, boolean showLoading) {
        activity.reload(showLoading);
    }

    /**
     * The answer is the list of records of page currentPage; page 0 replaces what is shown.
     */
    @Override
    public void handleResponse(int taskId, Object response, String extra) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        refreshView.onRefreshComplete();
        if (currentPage == 0) {
            records.clear();
            expandedPositions.clear();
        }
        if (response instanceof List) {
            records.addAll((List<?>) response);
            if (!((List<?>) response).isEmpty()) {
                currentPage++;
            }
        }
        adapter.notifyDataSetChanged();
        if (records.isEmpty()) {
            refreshView.setVisibility(View.GONE);
            emptyView.showTip("No cashback yet", null, null);
        }
    }

    @Override
    public void handleFailure(int taskId, int errorCode, String message) {
        refreshView.onRefreshComplete();
        if (errorCode == RN_AUTH_SERVICE || errorCode == RN_AUTH_ACCOUNT) {
            GlobalUtils.safeDismissDialog(mAct, -1);
            Map<String, String> params = new HashMap<String, String>();
            params.put("sdk_from", "6");
            params.put("service_type", errorCode == RN_AUTH_SERVICE ? "9" : "0");
            BaiduWallet.getInstance().doRNAuth(mAct, params, new CashBackRNAuthListener(this));
            return;
        }
        super.handleFailure(taskId, errorCode, message);
        if (records.isEmpty()) {
            refreshView.setVisibility(View.GONE);
            emptyView.showTip(NetworkUtils.isNetworkAvailable(mAct) ? message : "No network connection",
                    "Retry", new WalletBaseEmptyView.EmptyBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            reload(true);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();
    }
}
