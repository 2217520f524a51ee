/*
 * Loads and lists the subscription columns grouped by SubscribeManager, with an error view for a
 * failed load and a banner when notifications or push are off. requestSubscribes registers for
 * OperationResult, starts a refresh and shows a progress dialog; onEvent then either fills the
 * list from the manager's group heads or shows the error view. Tapping the error view retries the
 * same request. The banner's checks and clicks match SubscribeDetailPage, including the static
 * SubscribeManager.enabled flag that both pages read and clear.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.app.startup.NotificationTip;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.common.OperationResult;
import com.baidu.baidumaps.ugc.usercenter.adapter.SubscribeGroupAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

public class SubscribeListPage extends BaseGPSOffPage implements View.OnClickListener, BMEventBus.OnEvent {
    private View rootView;
    private ListView subscribeList;
    /**
     * Receives the manager's group heads on each successful load; the list view stays hidden until
     * the first success.
     */
    private SubscribeGroupAdapter subscribeAdapter;
    private View noAuthorityBanner;
    private View errorView;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated once; a later onCreateView returns it without requesting the list
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_subscribe_group, container, false);
            initViews();
            // initViews must run first, because requestSubscribes shows the progress dialog that
            // initViews creates.
            requestSubscribes();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received from the first request, or from onResume, until onPause.
        BMEventBus.getInstance().regist(this, OperationResult.class);
        // The banner is rechecked on each resume, so changes made in system settings or
        // SettingPage show up on return.
        updateBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        BMEventBus.getInstance().unregist(this);
    }

    private void updateBanner() {
        // Hidden once the user has closed it here or on the detail page; otherwise shown when
        // system notifications or the app's push setting is off.
        if (!SubscribeManager.enabled) {
            noAuthorityBanner.setVisibility(View.GONE);
        } else {
            if (NotificationTip.areNotificationsEnabled(getActivity()) && GlobalConfig.getInstance().isReceivePush()) {
                noAuthorityBanner.setVisibility(View.GONE);
            } else {
                noAuthorityBanner.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeShow");
            }
        }
    }

    private void requestSubscribes() {
        // onEvent dismisses the dialog on either outcome; it listens before the request goes out.
        BMEventBus.getInstance().regist(this, OperationResult.class);
        SubscribeManager.getInstance().refreshWithEvent();
        // The dialog appears after the refresh is started and stays until onEvent dismisses it.
        progressDialog.setMessage("正在加载");
        progressDialog.show();
    }

    private void initViews() {
        initTitleBar();
        initErrorView();
        initBanner();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        subscribeList = (ListView) rootView.findViewById(R.id.subscribe_list);
        // Kept hidden so nothing shows behind the dialog until a successful load makes it visible.
        subscribeList.setVisibility(View.GONE);
        subscribeAdapter = new SubscribeGroupAdapter(getActivity());
        subscribeList.setAdapter(subscribeAdapter);
    }

    private void initErrorView() {
        errorView = rootView.findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
    }

    private void initTitleBar() {
        ((TextView) rootView.findViewById(R.id.ugc_title_middle_detail)).setText(R.string.msg_subscribe);
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    private void initBanner() {
        noAuthorityBanner = rootView.findViewById(R.id.no_authority_banner);
        noAuthorityBanner.setOnClickListener(this);
        noAuthorityBanner.setVisibility(View.GONE);
        rootView.findViewById(R.id.notice_yellow_banner_close).setOnClickListener(this);
    }

    private void showSubscribes() {
        errorView.setVisibility(View.GONE);
        subscribeList.setVisibility(View.VISIBLE);
        // Each success replaces the adapter's groups with the manager's current group heads.
        List<SubscribeItem> list = SubscribeManager.getInstance().getGroupHeads();
        subscribeAdapter.setGroups(list);
    }

    private void showError() {
        // The list's visibility is left as it is; after a failed first load it is still hidden
        // from initViews.
        errorView.setVisibility(View.VISIBLE);
        ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.erroPageShow");
    }

    @Override
    public void onEvent(final Object e) {
        if (e instanceof OperationResult) {
            // Dismissed before branching, so both outcomes close the dialog.
            progressDialog.dismiss();
            if (((OperationResult) e).success) {
                showSubscribes();
            } else {
                showError();
                // The no-network toast is shown only when the device has no connection; other
                // failures show just the error view.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    MToast.show(getActivity(), R.string.no_network_txt);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.ugc_title_left_back:
            getTask().goBack(null);
            break;
        case R.id.no_authority_banner:
            if (!NotificationTip.areNotificationsEnabled(getActivity())) {
                Uri packageURI = Uri.fromParts("package", getActivity().getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                try {
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                }
                GlobalConfig.getInstance().setIsReceivePush(true);
            } else if (!GlobalConfig.getInstance().isReceivePush()) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName());
            }
            ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeClick");
            break;
        case R.id.notice_yellow_banner_close:
            noAuthorityBanner.setVisibility(View.GONE);
            // Static flag shared with SubscribeDetailPage; updateBanner keeps the banner hidden
            // while it is false.
            SubscribeManager.enabled = false;
            ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeClose");
            break;
        case R.id.error_view:
            ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.erroPageClick");
            // Hides the error view before retrying; if the retry fails, onEvent shows it again.
            errorView.setVisibility(View.GONE);
            requestSubscribes();
            break;
        default:
            break;
        }
    }
}
