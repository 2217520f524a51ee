/*
 * Shows one subscription column passed in the page arguments and lets the user switch its
 * subscription and its push notifications on or off. Each switch only sends a request to
 * SubscribeManager and shows a progress dialog; the outcome arrives later as a
 * SubscribeChangeEvent, which this page receives only between onResume and onPause. A successful
 * event reloads the item from SubscribeManager and redraws the switches. A banner appears when
 * system notifications or the app's push setting are off, and its close button turns it off
 * through a static flag that SubscribeListPage shares.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.app.startup.NotificationTip;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.common.SubscribeChangeEvent;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMCheckBox;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.BMEventBus;

public class SubscribeDetailPage extends BaseGPSOffPage implements View.OnClickListener, BMEventBus.OnEvent {
    private View rootView;
    /**
     * Null when the arguments carry no item; initViews, updateBanner and event registration are
     * then all skipped.
     */
    private SubscribeItem subscribeItem;
    private AsyncImageView icon;
    private TextView title;
    private TextView desc;

    private View subscribeView;
    private BMCheckBox subscribeCheckBox;
    private TextView subscribeLayoutDesc;

    private BMCheckBox pushCheckBox;
    private TextView pushLayoutDesc;

    private View noAuthorityBanner;
    private View yellowBannerClose;
    /**
     * Shown on each switch tap and dismissed only in onEvent, so it stays up until a
     * SubscribeChangeEvent arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is built once and reused when the page is shown again, so arguments are read
        // and views wired only on first creation.
        if (rootView == null) {
            loadArguments();
            rootView = inflater.inflate(R.layout.page_msg_subscribe_detail, container, false);
            if (subscribeItem != null) {
                initViews();
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events that arrive while paused are missed, so a dialog shown before pausing stays up
        // until a later event.
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an item there is no banner to update and nothing to listen for, so registration
        // is skipped.
        if (subscribeItem == null) {
            return;
        }
        updateBanner();
        BMEventBus.getInstance().regist(this, SubscribeChangeEvent.class);
    }

    private void loadArguments() {
        // The item comes from the "data" parcelable; without it the page goes back at once and
        // leaves subscribeItem null.
        SubscribeItem item = getPageArguments().getParcelable("data");
        if (item == null) {
            getTask().goBack();
        } else {
            // The page keeps the result of copy() and later replaces it with the manager's copy
            // after each successful change.
            subscribeItem = item.copy();
            // The statistics argument is logged under the key "form", using the caller's "from"
            // value or "other" when none is given.
            if (getPageArguments().containsKey("from")) {
                ControlLogStatistics.getInstance().addArg("form", getPageArguments().getString("from"));
            } else {
                ControlLogStatistics.getInstance().addArg("form", "other");
            }
            ControlLogStatistics.getInstance().addLog("NotiSubscriptDetailPG.show");
        }
    }

    private void initViews() {
        initTitleBar();
        initBanner();
        icon = (AsyncImageView) rootView.findViewById(R.id.icon);
        title = (TextView) rootView.findViewById(com.baidu.sapi2.R.id.title);
        subscribeView = rootView.findViewById(R.id.subscribe_view);
        desc = (TextView) rootView.findViewById(R.id.desc);
        subscribeCheckBox = (BMCheckBox) rootView.findViewById(R.id.checkbox);
        subscribeLayoutDesc = (TextView) rootView.findViewById(R.id.subscribe_layout_desc);

        pushCheckBox = (BMCheckBox) rootView.findViewById(R.id.push_checkbox);
        pushLayoutDesc = (TextView) rootView.findViewById(R.id.push_layout_desc);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);

        icon.setOnLoading(false);
        icon.setCompressed(false);
        // The default icon is set before the URL so it shows while the remote image loads or if
        // loading fails.
        icon.setImageRes(R.drawable.msg_subscribe_default_icon);
        icon.setImageUrl(subscribeItem.iconUrl);
        title.setText(subscribeItem.title);
        // An empty or null description hides its whole row rather than showing a blank text.
        if (TextUtils.isEmpty(subscribeItem.desc)) {
            rootView.findViewById(R.id.desc_layout).setVisibility(View.GONE);
        } else {
            desc.setText(subscribeItem.desc);
        }
        // Draws the switches from the item as loaded; onEvent calls this again after each
        // successful change.
        updateSubscribeState();
        rootView.findViewById(R.id.subscribe_layout).setOnClickListener(this);
        rootView.findViewById(R.id.push_layout).setOnClickListener(this);
    }

    private void initTitleBar() {
        ((TextView) rootView.findViewById(R.id.ugc_title_middle_detail)).setText(subscribeItem.title);
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    private void initBanner() {
        noAuthorityBanner = rootView.findViewById(R.id.no_authority_banner);
        yellowBannerClose = rootView.findViewById(R.id.notice_yellow_banner_close);
        yellowBannerClose.setOnClickListener(this);
        noAuthorityBanner.setOnClickListener(this);

        // Hidden until onResume, where updateBanner decides from the current notification and push
        // settings.
        noAuthorityBanner.setVisibility(View.GONE);
    }

    private void updateBanner() {
        // The banner shows only when SubscribeManager.enabled is true and either system
        // notifications or the app's push setting is off; for example, notifications on but push
        // off shows it and logs the show.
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

    private void updateSubscribeState() {
        // The background, the checkbox and the label all follow the same subscribed flag, so they
        // change together.
        subscribeView.setBackgroundResource(subscribeItem.subscribed ? R.drawable.msg_subscribed : R.drawable.msg_no_subscribed);
        subscribeCheckBox.setChecked(subscribeItem.subscribed);
        pushCheckBox.setChecked(subscribeItem.pushOn);
        subscribeLayoutDesc.setText(subscribeItem.subscribed ? R.string.subscribe_on : R.string.subscribe_close);
        // The push row is shown only for a subscribed item; unsubscribing hides it, whatever
        // pushOn says.
        if (subscribeItem.subscribed) {
            rootView.findViewById(R.id.push_layout).setVisibility(View.VISIBLE);
            pushLayoutDesc.setText(subscribeItem.pushOn ? R.string.subscribe_push_on : R.string.subscribe_push_close);
        } else {
            rootView.findViewById(R.id.push_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(final Object e) {
        if (e instanceof SubscribeChangeEvent) {
            // Dismissed first so the dialog closes on failure as well as on success.
            progressDialog.dismiss();
            SubscribeChangeEvent event = (SubscribeChangeEvent) e;
            if (!event.success) {
                MToast.show(getActivity(), "当前网络或服务异常，请稍后重试");
            } else {
                // Reloads the item by category so the switches reflect the manager's state rather
                // than the page's earlier copy.
                subscribeItem = SubscribeManager.getInstance().findByCategory(subscribeItem.category);
                // Codes match the requests sent in onClick: 1 subscribes, 2 unsubscribes, 3 turns
                // push off and 4 turns push on, each with its own toast.
                switch (event.type) {
                case 1:
                    MToast.show(getActivity(), "您已开启当前栏目推送");
                    break;
                case 2:
                    MToast.show(getActivity(), "您已经关闭当前栏目推送");
                    break;
                case 3:
                    MToast.show(getActivity(), "新消息不会在系统通知栏展示");
                    break;
                case 4:
                    MToast.show(getActivity(), "新消息将在系统通知栏展示");
                    break;
                default:
                    break;
                }
                updateSubscribeState();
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
            // When system notifications are off, opens this app's details screen in system
            // settings and sets the app's push flag on; when only the push setting is off, opens
            // SettingPage instead.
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
            // The flag is static, so once closed the banner stays hidden on later resumes of this
            // page and of SubscribeListPage.
            SubscribeManager.enabled = false;
            ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeClose");
            break;
        case R.id.subscribe_layout:
            progressDialog.setMessage("处理中");
            progressDialog.show();
            // Asks for the opposite of the current state: 2 when subscribed, 1 when not; the
            // switches change only when the event comes back.
            SubscribeManager.getInstance().updateSubscribeStatus(subscribeItem.subscribed ? 2 : 1, subscribeItem.category);
            break;
        case R.id.push_layout:
            progressDialog.setMessage("处理中");
            progressDialog.show();
            // Asks for 3 when push is on and 4 when it is off, again waiting for onEvent before
            // redrawing.
            SubscribeManager.getInstance().updateSubscribeStatus(subscribeItem.pushOn ? 3 : 4, subscribeItem.category);
            break;
        default:
            break;
        }

    }
}
