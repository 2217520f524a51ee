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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The balance transaction records, page by page from the wallet server. A tap on a row expands or
 * folds its text. Without sign-in it asks for sign-in first; when loading fails or there are no
 * records an empty view offers to load again.
 */
public class BalanceTransActivity extends PluginBeanActivity {
    static final String BEAN_TAG = "BalanceTransActivity";

    /** The page the next load asks for; a pull down starts again from 0. */
    public int currentPage = 0;

    /** List positions whose text is shown in full. */
    final Set<Integer> expandedPositions = new HashSet<Integer>();

    private final List<Object> records = new ArrayList<Object>();
    private PullToRefreshBase refreshView;
    private WalletBaseEmptyView emptyView;
    private TransAdapter adapter;

    static class TransViewHolder {
        TextView contentText;
    }

    private class TransAdapter extends BaseAdapter {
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
            TransViewHolder holder;
            if (convertView == null) {
                holder = new TransViewHolder();
                holder.contentText = new TextView(mAct);
                convertView = holder.contentText;
                convertView.setTag(holder);
            } else {
                holder = (TransViewHolder) convertView.getTag();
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
        refreshView.setOnRefreshListener(new BalanceTransRefreshListener(this));
        ListView listView = refreshView.getRefreshableView();
        adapter = new TransAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BalanceTransItemClickListener(this));
        emptyView = new WalletBaseEmptyView(mAct);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        root.addView(refreshView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (BaiduWallet.getInstance().isLogin()) {
            loadTransRecords(true);
        } else {
            BaiduWallet.getInstance().login(new BalanceTransLoginListener(this));
        }
    }

    /**
     * Asks the server for page currentPage; showLoading shows the loading dialog meanwhile.
     */
    public void loadTransRecords(boolean showLoading) {
        if (showLoading) {
            GlobalUtils.safeShowDialog(mAct, -1, "");
        }
        NetworkBean bean = BalanceBeanFactory.getInstance().getBean(mAct,
                BalanceBeanFactory.BEAN_ID_TRANS_RECORDS, BEAN_TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /** Hides the empty view and loads again. */
    private void reload(boolean showLoading) {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        loadTransRecords(showLoading);
    }

    static void reload(BalanceTransActivity activity, boolean showLoading) {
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
            emptyView.showTip("No transaction records", "Refresh", new BalanceTransEmptyClickListener(this));
        }
    }

    @Override
    public void handleFailure(int taskId, int errorCode, String message) {
        super.handleFailure(taskId, errorCode, message);
        refreshView.onRefreshComplete();
        if (records.isEmpty()) {
            refreshView.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(mAct)) {
                emptyView.showTip(message, "Retry", new BalanceTransEmptyRetryListener(this));
            } else {
                emptyView.showTip("No network connection", "Reload", new BalanceTransReloadListener(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();
    }
}
