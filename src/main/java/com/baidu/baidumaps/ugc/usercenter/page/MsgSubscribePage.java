/*
 * Shows the message subscription items of one group on two tabs, subscribed and not subscribed, by
 * giving the list adapter either the enabled or the disabled items from the SubscribeManager
 * singleton. The root view is inflated once and kept in rootView, so view setup, argument handling
 * and the first tab selection run only on the first onCreateView. handleArguments has to run after
 * initTitleBar because it replaces the default title set there. A notification-permission banner
 * is checked again on every resume. Closing it clears the static SubscribeManager.enabled flag, so
 * later checks keep it hidden.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.app.startup.NotificationTip;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.usercenter.adapter.SubscribeAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class MsgSubscribePage extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * Tab ids stored in currentType. In switchType, any value other than TYPE_NOT_SUBSCRIBE falls
     * through to the subscribed branch.
     */
    private static final  int TYPE_SUBSCRIBE = 0;
    private static final  int TYPE_NOT_SUBSCRIBE = 1;
    private TextView  titleView;
    private View rootView;
    private SubscribeAdapter adapter;

    private TextView subscribeTab;
    private TextView notSubscribeTab;
    private View subscribeBottom;
    private View notSubscribeBottom;
    private View emptyView;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private View authorityBanner;
    /**
     * -1 matches neither tab, so the first switchType call always repaints, even though that call
     * is also forced.
     */
    private int currentType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned unchanged, so coming back to the page does not rebuild
        // the views or reload the list.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.page_msg_subscribe, container, false);
            initViews();
            // Must follow initViews because it writes to titleView. goBack does not end this
            // method, so the forced tab switch below still runs.
            handleArguments();
            // forceRefresh skips the same-tab early return, so the first tab is drawn and its
            // items are loaded into the adapter.
            switchType(TYPE_SUBSCRIBE, true);
        }
        return rootView;
    }

    private void initViews() {
        initTitleBar();
        initBanner();

        initTabs();

        emptyView = rootView.findViewById(R.id.no_item_view);
        emptyTitle = (TextView) rootView.findViewById(R.id.text_1);
        emptySubtitle = (TextView) rootView.findViewById(R.id.text_2);

        ListView mListView = (ListView) rootView.findViewById(R.id.subscribe_list);
        adapter = new SubscribeAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    private void handleArguments() {
        // A missing Bundle or an empty "group" string closes the page and leaves the title at its
        // default.
        if (getArguments() == null) {
            goBack();
        } else {
            String groupId = getPageArguments().getString("group");
            if (TextUtils.isEmpty(groupId)) {
                goBack();

            } else {
                // Records the group in the manager. The title is replaced only when the manager
                // returns a non-empty name for it.
                SubscribeManager.getInstance().setCurrentGroup(groupId);
                String groupName =  SubscribeManager.getInstance().getGroupName(groupId);
                if (!TextUtils.isEmpty(groupName)) {
                    titleView.setText(groupName);
                }

            }
        }
    }

    private void initTitleBar() {
        titleView = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        titleView.setText(R.string.msg_subscribe);

        // INVISIBLE rather than GONE keeps the right slot's space, so the title stays where it is.
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    private void initTabs() {
        subscribeTab = (TextView) rootView.findViewById(R.id.type_subscribe);
        notSubscribeTab = (TextView) rootView.findViewById(R.id.type_not_subscribe);
        subscribeBottom = rootView.findViewById(R.id.type_subscribe_bottom);
        notSubscribeBottom = rootView.findViewById(R.id.type_not_subscribe_bottom);

        subscribeTab.setOnClickListener(this);
        notSubscribeTab.setOnClickListener(this);
    }

    private void initBanner() {
        authorityBanner = rootView.findViewById(R.id.no_authority_banner);
        authorityBanner.setOnClickListener(this);
        authorityBanner.setVisibility(View.GONE);

        // The close button shares this page's onClick; its case hides the banner and turns the
        // flag off.
        rootView.findViewById(R.id.notice_yellow_banner_close).setOnClickListener(this);
    }

    /**
     * Banner rule: always hidden once SubscribeManager.enabled is false. Otherwise it shows if
     * system notifications are off or the app's receive-push setting is off. For example,
     * notifications on and push off makes it visible. Each showing is logged.
     */
    private void refreshBanner() {
        if (!SubscribeManager.enabled) {
            authorityBanner.setVisibility(View.GONE);

        } else {
            if (NotificationTip.areNotificationsEnabled(getActivity())
                    && GlobalConfig.getInstance().isReceivePush()) {
                authorityBanner.setVisibility(View.GONE);
            } else {
                authorityBanner.setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeShow");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the banner updates after the user comes back from system or
        // app settings.
        refreshBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void selectType(int type) {
        switchType(type, false);
    }

    /**
     * Without forceRefresh, tapping the tab that is already selected does nothing. Otherwise it
     * recolors both tabs, moves the underline, hands the matching items to the adapter and shows
     * the empty view when they are empty.
     */
    private void switchType(int type, boolean forceRefresh) {
        if (!forceRefresh && currentType == type) {
            return;
        }
        currentType = type;

        switch (type) {
            case TYPE_NOT_SUBSCRIBE:
                notSubscribeTab.setTextColor(
                        getActivity().getResources().getColor(R.color.fav_type_selected));
                subscribeTab.setTextColor(
                        getActivity().getResources().getColor(R.color.fav_type_unselected));
                notSubscribeBottom.setVisibility(View.VISIBLE);
                subscribeBottom.setVisibility(View.INVISIBLE);

                adapter.setGroups(SubscribeManager.getInstance().getDisabledItems());

                // Checks emptiness with a second getDisabledItems call rather than reusing the
                // list given to the adapter.
                if (SubscribeManager.getInstance().getDisabledItems().isEmpty()) {
                    emptyTitle.setText("您已订阅所有消息");
                    emptySubtitle.setText("感谢对地图消息的关注");
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                }

                break;

            case TYPE_SUBSCRIBE:
            // default shares this branch, so an unknown type shows the subscribed tab.
            default:
                subscribeTab.setTextColor(
                        getActivity().getResources().getColor(R.color.fav_type_selected));
                notSubscribeTab.setTextColor(
                        getActivity().getResources().getColor(R.color.fav_type_unselected));
                subscribeBottom.setVisibility(View.VISIBLE);
                notSubscribeBottom.setVisibility(View.INVISIBLE);

                adapter.setGroups(SubscribeManager.getInstance().getEnabledItems());

                if (SubscribeManager.getInstance().getEnabledItems().isEmpty()) {
                    emptyTitle.setText("您当前没有订阅消息");
                    emptySubtitle.setText("快去\u201c未订阅\u201d页面订阅吧");
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                }

        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ugc_title_left_back:
                getTask().goBack(null);
                break;

            case R.id.type_subscribe:
                selectType(TYPE_SUBSCRIBE);
                break;

            case R.id.type_not_subscribe:
                selectType(TYPE_NOT_SUBSCRIBE);
                break;

            case R.id.no_authority_banner:
                // With system notifications off, it opens this app's system details screen and
                // swallows any failure to start it. If notifications are on but push is off, it
                // opens the app's SettingPage instead. If both are on, the click is only logged.
                if(! NotificationTip.areNotificationsEnabled(getActivity())){
                    Uri uri = Uri.fromParts("package", getActivity()
                            .getPackageName(), null);
                    Intent it = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            uri);
                    try {
                        getActivity().startActivity(it);
                    } catch (Exception e) {
                    }
                    // Set to true at once, so the push condition already holds when the user
                    // returns having enabled system notifications.
                    GlobalConfig.getInstance().setIsReceivePush(true);
                    
                } else if(!GlobalConfig.getInstance().isReceivePush()) {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName());

                }

                ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeClick");

                break;

            case R.id.notice_yellow_banner_close:
                authorityBanner.setVisibility(View.GONE);
                // The flag is static, so refreshBanner keeps the banner hidden from then on,
                // including in any new instance of this page.
                SubscribeManager.enabled = false;
                ControlLogStatistics.getInstance().addLog("NotiSubscriptListPG.yellowNoticeClose");
                break;

            default:
                break;

        }

    }
}
