/*
 * Builds and runs a settings screen as an expandable list whose items are grouped into sections,
 * with every group kept expanded. Each tap goes through onChildClick, which flips switch-style
 * items and then writes the new value to the matching global config, map controller or service.
 * The page's root view is cached across view rebuilds, and a static ScrollPosition carries the
 * list offset from onPause to onResume when the user navigates back. Logging out runs through a
 * confirmation dialog and then LogoutTask, which clears account data off the UI thread, refreshes
 * the logout button and resets any custom map skin.
 */
package com.baidu.baidumaps.setting.about;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.SilentLoginManager;
import com.baidu.baidumaps.base.localmap.LocalMapUpdater;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.baidumaps.route.util.RouteConditionHelper;
import com.baidu.baidumaps.setting.task.MeizuServiceItemsTask;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.entry.TripBubblePresenter;
import com.baidu.baidumaps.ugc.usercenter.adapter.DeepPageExpandableAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.SettingListItem;
import com.baidu.baidumaps.ugc.usercenter.page.PrivacySettingsPage;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.ui.BNSettingPage;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.setting.MapSettings;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.util.SetUserCenterBgUtil;
import com.meizu.cloud.pushsdk.PushManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingPage extends BaseGPSOffPage implements ExpandableListView.OnChildClickListener {


    /**
     * Inflated once and reused by later onCreateView calls; onDestroyView detaches it from its
     * parent so it can be attached again.
     */
    private View rootView;

    private ExpandableListView settingList;

    private DeepPageExpandableAdapter adapter;

    private Button logoutButton;

    private TextView serviceRuleView;
    private TextView serviceTextView;

    /**
     * Shared map view from MapViewFactory; its controller receives the rotate and overlook gesture
     * switches and the theme reset after logout.
     */
    private MapGLSurfaceView mapView;

    private MapController mapController = null;


    private BMAlertDialog logoutDialog = null;

    private BMAlertDialog alertDialog = null;


    /**
     * Holds the last non-null container passed to onCreateView, so onDestroy can make it
     * non-clickable again.
     */
    private ViewGroup container = null;

    /**
     * Request code passed to the login activity; onActivityResult opens the privacy settings page
     * only for this code with RESULT_OK.
     */
    private static int LOGIN_REQUEST_CODE = 116;

    /**
     * Static, so the saved offset outlives a single page instance and can be restored when a new
     * instance is navigated back to.
     */
    private static ScrollPosition scrollPosition;

    /**
     * Plain holder for the list's first visible row and that row's top offset in pixels, as used
     * by setSelectionFromTop.
     */
    public static class ScrollPosition {

        int scrollY;

        int firstPosition;

        public void setScrollY(int scrollViewY) {
            this.scrollY = scrollViewY;
        }

        public int getScrollY() {
            return scrollY;
        }

        public void setFirstPosition(int index) {
            this.firstPosition = index;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView =  MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();
        // Created only once per process; later page instances keep the offset saved by an earlier
        // one.
        if (scrollPosition == null) {
            scrollPosition = new ScrollPosition();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            this.container = container;
        }
        // The first call inflates and wires the layout; later calls reuse the cached view and only
        // refresh the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_page, container, false);
            initView();
        } else {

            // Detaching and reattaching the adapter makes the list rebuild its rows from the
            // adapter's current items, and every group is expanded again so all children stay
            // visible.
            settingList.setAdapter((ExpandableListAdapter)null);
            adapter.notifyDataSetChanged();
            settingList.setAdapter(adapter);
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                settingList.expandGroup(i);
            }
        }
        // Makes the root consume touches so they do not reach views behind the page.
        rootView.setClickable(true);
        return rootView;
    }

    /**
     * Wires the close button, the list listeners and the footer, then fills the adapter and sets
     * the logout button from the login state; it needs rootView already inflated.
     */
    private void initView() {
        initCloseButton();
        settingList = (ExpandableListView) rootView.findViewById(R.id.setting_list);
        settingList.setOnChildClickListener(this);
        settingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes every group click, so a group can never be collapsed after
            // it is expanded below.
            @Override
            public boolean onGroupClick(ExpandableListView ablistview, View view, int i, long l) {
                return true; 
            }
        });
        View footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.user_center_footer, null);
        serviceRuleView = (TextView)footView.findViewById(R.id.service_rule);
        serviceTextView = (TextView)footView.findViewById(R.id.setting_service_text);

        // A long press on the footer service text opens a debug activity by class name, passing
        // the build number string from resources.
        serviceTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                String buildNumber = getContext().getResources().getString(R.string.buildNumberStr);
                intent.putExtra("BuildNumber",buildNumber);
                intent.setClassName(getActivity(),"com.baidu.baidumaps.debug.MapDebugActivity");
                startActivity(intent);
                return true;
            }
        });

        serviceRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MeizuServiceItemsTask.class);
               startActivity(intent);
            }
        });


        // A long press on a row whose left label matches this text shows the device CUID with an
        // option to copy it; any other row returns false so the long press is not consumed.
        settingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof UserCenterDeepPageListItemView) {
                    if ("关于".equals(((UserCenterDeepPageListItemView) view).getLeftText().getText())) {
                        final Activity activity = getActivity();
                        // The dialog is built only while the activity is alive, since showing it
                        // on a finishing activity would fail.
                        if (activity != null && !activity.isFinishing()) {
                            new BMAlertDialog.Builder(activity)
                                    .setTitle("CUID")
                                    .setMessage(SysOSAPIv2.getInstance().getCuid())
                                    .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ClipboardManager cbm = (ClipboardManager)
                                                    activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            cbm.setText(SysOSAPIv2.getInstance().getCuid());
                                            MToast.show(getActivity(), "已复现CUID至剪贴板");
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create()
                                    .show();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // The footer must be added before the adapter is set in initSettingItems, for
        // ExpandableListView to lay it out with the list.
        settingList.addFooterView(footView);
        settingList.setHeaderDividersEnabled(false);

        adapter = new DeepPageExpandableAdapter(getActivity());
        initSettingItems();
        // Groups start collapsed, so each one is expanded here; together with the group click
        // listener this keeps every item always shown.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            settingList.expandGroup(i);
        }
        updateLogoutButton();
    }

    private void initCloseButton() {
        rootView.findViewById(R.id.user_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });
    }

    /**
     * Looks up the button on each call and shows it only while logged in; a logged-out state hides
     * it with GONE so it takes no space.
     */
    private void updateLogoutButton() {
        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
        if (AccountManager2.getInstance().isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("SettingPG.logout");
                    showLogoutDialog();
                    // The user-center background is cleared only once the user confirms logout.
                }
            });
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without doing anything when the page is detached or no cached context exists;
     * without a network it only shows a toast instead of opening the login screen.
     */
    private void startLogin(int requestcode) {
        if (getActivity() == null || AppContextHolder.getCachedContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
            MToast.show(AppContextHolder.getCachedContext(), R.string.no_network_txt);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, requestcode);
        }
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        // The button is refreshed on any result while logged in, so a login started elsewhere also
        // shows it.
        if (AccountManager2.getInstance().isLogin()) {
            updateLogoutButton();
        }
        if (requestcode == LOGIN_REQUEST_CODE && resultcode == Activity.RESULT_OK) {
            openUserCenter();
        }
    }

    private void openUserCenter() {
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PrivacySettingsPage.class.getName());
    }

    /**
     * Builds up to three groups: switch items read their current state from GlobalConfig or
     * MapViewConfig, the second group holds two plain entries, and the third exists only when more
     * than one storage is present.
     */
    private void initSettingItems() {

        // 第二个参数是 onChildClick 中处理的条目 id，样式 1 为开关
        ArrayList<SettingListItem> groupList = new ArrayList<SettingListItem>();

        // Each switch item is seeded from the stored setting, so the row shows the persisted value
        // until onChildClick flips it.
        SettingListItem listItem = new SettingListItem(R.string.setting_keep_awake, 1);
        listItem.setStyle(1);
        listItem.setChecked(GlobalConfig.getInstance().isAllBright());
        groupList.add(listItem);

        listItem = new SettingListItem(R.string.setting_recieve_msg, 3);
        listItem.setStyle(1);
        listItem.setChecked(GlobalConfig.getInstance().getMeizuPushStatus());
        listItem.setShowSecondaryLeftText(true);
        // The secondary text reflects isReceivePush, while the switch state itself comes from the
        // Meizu push status.
        listItem.setSecondaryLeftText(GlobalConfig.getInstance().isReceivePush() ?
                R.string.setting_recieve_msg_1 : R.string.setting_recieve_msg_2);
        groupList.add(listItem);

        listItem = new SettingListItem(R.string.setting_revolve_map, 4);
        listItem.setStyle(1);
        listItem.setChecked(GlobalConfig.getInstance().isOpen3D());
        listItem.setShowSecondaryLeftText(true);
        listItem.setSecondaryLeftText(R.string.setting_revolve_map_1);
        groupList.add(listItem);

        listItem = new SettingListItem(R.string.setting_change_viewpoint, 5);
        listItem.setStyle(1);
        listItem.setChecked(GlobalConfig.getInstance().isOpenOverlook());
        listItem.setShowSecondaryLeftText(true);
        listItem.setSecondaryLeftText(R.string.setting_change_viewpoint_1);
        groupList.add(listItem);

        SettingListItem itemAutoDownload = new SettingListItem(R.string.setting_auto_update,
                6);
        itemAutoDownload.setStyle(1);
        itemAutoDownload.setChecked(GlobalConfig.getInstance().isAutoDownload());
        itemAutoDownload.setShowSecondaryLeftText(true);
        itemAutoDownload.setSecondaryLeftText(R.string.setting_auto_update_1);
        groupList.add(itemAutoDownload);

        SettingListItem itemShakeVoice = new SettingListItem(R.string.setting_shake_voice,
                7);
        itemShakeVoice.setStyle(1);
        itemShakeVoice.setChecked(GlobalConfig.getInstance().isSiriOn());
        itemShakeVoice.setShowSecondaryLeftText(true);
        itemShakeVoice.setSecondaryLeftText(R.string.setting_shake_voice_1);
        groupList.add(itemShakeVoice);

        listItem = new SettingListItem(R.string.setting_bubble_show,
                8);
        listItem.setStyle(1);
        listItem.setChecked(GlobalConfig.getInstance().shouldShowMapBubble());
        listItem.setShowSecondaryLeftText(true);
        listItem.setSecondaryLeftText(R.string.setting_bubble_des);
        groupList.add(listItem);


        // The traffic prediction switch is added only when the map supports prediction.
        if (MapViewConfig.getInstance().isSupportPredict()) {
            listItem = new SettingListItem(R.string.setting_roadcondition_pre_switch,
                    18);
            listItem.setStyle(1);
            listItem.setChecked(MapViewConfig.getInstance().getPredictTrafficUserOpen());
            listItem.setShowSecondaryLeftText(true);
            listItem.setSecondaryLeftText(R.string.setting_roadcondition_pre_switch_desc);
            // The red point is shown once: the flag is cleared in the same step, so the next build
            // of the list shows the item without it.
            if (CommonConfigManager.getInstance().shouldShowPredictRedPoint()) {
                listItem.setShowRedPoint(true);
                CommonConfigManager.getInstance().setShowPredictRedPoint(false);
            }
            groupList.add(listItem);
        }

        adapter.addGroup(groupList);

        groupList = new ArrayList<>();
        groupList.add(new SettingListItem(R.string.setting_privacy_config, 17));
        SettingListItem item = new SettingListItem(R.string.setting_navi_config, 9);
        if (CommonConfigManager.getInstance().shouldShowNaviSettingRedPoint()) {
            item.setShowRedPoint(true);
        } else {
            item.setShowRedPoint(false);
        }
        groupList.add(item);
        adapter.addGroup(groupList);

        // add SD card picker item
        StorageSettings storage = StorageSettings.getInstance();
        // For example, with one internal storage the size is 1 and no picker group is added; with
        // an extra SD card the size is 2 and the picker appears as its own group.
        if(storage.getAllStorages().size() > 1) {
            groupList = new ArrayList<>();
            item = new SettingListItem(R.string.setting_choose_sd, 10);
            groupList.add(item);
            adapter.addGroup(groupList);
        }

        settingList.setAdapter(adapter);
    }


    /**
     * Uses the application context from BaiduMapApplication, so it does not depend on the page's
     * activity still being attached.
     */
    private void updatePushSwitch(boolean isChecked) {
        String pushId = PushManager.getPushId(BaiduMapApplication.getInstance().getApplicationContext());
        // Switching needs an existing push id. With none, a registration request is made only
        // when switching on.
        if (!TextUtils.isEmpty(pushId)) {
            PushManager.switchPush(BaiduMapApplication.getInstance().getApplicationContext(),
                    "YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY", pushId, 0, isChecked);
        } else if (isChecked) {
            PushManager.register(BaiduMapApplication.getInstance().getApplicationContext(),
                    "YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY");
        }
    }

    /**
     * Maps the clicked child to its item, flips switch items, then dispatches on the item id given
     * in initSettingItems.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                int childPosition, long id) {
        SettingListItem item = adapter.getChildItem(groupPosition, childPosition);
        // Stays false for non-switch items, so cases that read it only make sense for style 1
        // items.
        boolean isChecked = false;
        if (item.getStyle() == 1) {
            UserCenterDeepPageListItemView itemView = (UserCenterDeepPageListItemView) view;
            // For example, with keep-awake currently off, isChecked becomes true, both the model
            // and the row view show on, and case 1 sets the keep-screen-on window flag.
            isChecked = !item.isChecked();
            item.setChecked(isChecked);
            itemView.setChecked(isChecked);
        }
        switch (item.getId()) {
            case 1:
                GlobalConfig.getInstance().setAllBright(isChecked);
                ControlLogStatistics.getInstance().addLog("SettingPG.screenLongLight");
                if (isChecked) {
                    // Applies the flag to the current window right away; the saved setting from
                    // setAllBright covers later screens.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_open");
                } else {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_close");
                }
                break;

            case 3:
                ControlLogStatistics.getInstance().addLog("SettingPG.2G/3GDownloadImgRule");
                // Push registration or switching happens before the label is swapped, and the
                // adapter is refreshed so the new secondary text shows at once.
                updatePushSwitch(isChecked);
                if (isChecked) {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_open");
                    item.setSecondaryLeftText(R.string.setting_recieve_msg_1);
                    adapter.notifyDataSetChanged();
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_close");
                    item.setSecondaryLeftText(R.string.setting_recieve_msg_2);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 4:
                GlobalConfig.getInstance().setmOpen3D(isChecked);
                // The stored setting and the live map controller are both updated, so the gesture
                // change applies without recreating the map.
                mapController.set3DGestureEnable(isChecked);
                if (isChecked) {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_rotate_open");

                } else {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_rotate_close");
                }
                break;

            case 5:
                GlobalConfig.getInstance().setOpenOverlook(isChecked);
                mapController.setOverlookGestureEnable(isChecked);
                if (isChecked) {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_overlook_open");
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_overlook_close");
                }
                break;

            case 6:
                GlobalConfig.getInstance().setIsAutoDownload(isChecked);
                // An immediate update check runs only when turning on while on Wi-Fi; otherwise
                // only the setting is saved.
                if (isChecked && NetworkUtil.isWifiConnected(getActivity())) {
                    LocalMapUpdater.checkAutoUpdate();
                }
                break;

            case 7:
                try {
                    JSONObject args = new JSONObject();
                    // Read before setIsSiriOn below, so the logged state is the new value: if
                    // voice was on and is now being turned off, "0" is logged. A failure while
                    // building the log is ignored and the setting is still saved.
                    if (GlobalConfig.getInstance().isSiriOn()) {
                        args.put("state", "0");
                    } else {
                        args.put("state", "1");
                    }
                    ControlLogStatistics.getInstance().addLogWithArgs("SettingPG.shakeToVoiceMap",
                            args);
                } catch (Exception e1) {
                }
                GlobalConfig.getInstance().setIsSiriOn(isChecked);
                break;

            case 8:
                GlobalConfig.getInstance().setShowMapBubble(isChecked);
                if (isChecked) {
                    TripBubblePresenter.getInstance().showTripBubble();
                }
                ControlLogStatistics.getInstance().addLog("SettingPG.bubble");
                break;

            case 9:
                // The red point is cleared both on the item and in CommonConfigManager, so it
                // stays hidden when the list is built again.
                item.setShowRedPoint(false);
                CommonConfigManager.getInstance().setShowNaviSettingRedPoint(false);
                // Any exception while logging or opening the navigation settings is passed to
                // CrashLogger, so a failure there does not end the click handling.
                try {
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings", "map_set");
                    NavCommonFuncController.getInstance().addEnterSettingPageOPStat(1);

                    Bundle args = new Bundle();
                    args.putInt("NAVIGAT_FROM_TYPE", 1);
                    // Navigates using the application context rather than the activity.
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity().getApplicationContext(),
                            BNSettingPage.class.getName(), args);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

                break;

            case 10:
                // A new tip dialog is created on each click.
                SdCardSelectionTip sdCardSelectionUserTip = new SdCardSelectionTip(getActivity());
                sdCardSelectionUserTip.show();
                StatisticsManager.getInstance().addLog("offlinemap_double_sd_card_entrance_click");
                break;

            case 13:
                ControlLogStatistics.getInstance().addLog("SettingPG.about");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AboutPage.class.getName());
                break;

            case 16:
                // Turning on resets the route condition state, turning off stops the route
                // service; the state arg is added before addLog so it belongs to that log entry.
                GlobalConfig.getInstance().setRouteConditionOn(isChecked);
                if (isChecked) {
                    RouteConditionHelper.resetRouteCondition();
                    ControlLogStatistics.getInstance().addArg("state", "open");
                } else {
                    RouteConditionHelper.stopRouteService(getActivity());
                    ControlLogStatistics.getInstance().addArg("state", "close");
                }
                ControlLogStatistics.getInstance().addLog("SettingPG.trafficNotification");
                break;
            case 17:
                // Logged-in users go straight to the privacy settings page; others are sent to
                // login and reach that page through onActivityResult.
                if (AccountManager2.getInstance().isLogin()) {
                    openUserCenter();
                } else {
                    startLogin(LOGIN_REQUEST_CODE);
                }
                break;

            case 18:
                MapViewConfig.getInstance().setPredictTrafficUserOpen(isChecked);
                // The arg is added before addLog so it is sent with the trafficForecast entry.
                ControlLogStatistics.getInstance().addArg("state",
                        isChecked ? "1" : "0");
                ControlLogStatistics.getInstance().addLog("SettingPG.trafficForecast");
                item.setShowRedPoint(false);
                break;
            default:
                break;
        }
        // Refreshes the rows after every click so checked states, labels and red points changed
        // above are drawn; returning true marks the click as handled.
        adapter.notifyDataSetChanged();
        return true;
    }


    /**
     * Any dialog still held is dismissed first, so at most one logout dialog is shown at a time.
     */
    private void showLogoutDialog() {

        DialogInterface.OnClickListener OkButtonOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirming clears the travel assistant binding and cache and the user-center
                // background on the UI thread, then runs the account logout in LogoutTask.
                TaDataManager.getInstance().unbindSetting();
                TaDataManager.getInstance().clearCache();
                SetUserCenterBgUtil.clear(getActivity());

                dialog.dismiss();
                LogoutTask logoutTask = new LogoutTask();
                logoutTask.execute(0);
            }
        };

        FragmentActivity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
            logoutDialog = new BMAlertDialog.Builder(activity).
                    setTitle("提示").
                    setMessage(R.string.logout_tip).
                            setPositiveButton("确认", OkButtonOnClickListener).
                    setNegativeButton("取消", null).
                    create();
            logoutDialog.show();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause so the offset is ready if the user comes back to this page.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The offset is restored only when returning to this page by navigating back, so a fresh
        // visit starts at the top.
        if(isNavigateBack()){
            restoreScrollPosition();
        }

        // On the Meizu build the logout button is checked on every resume, so a login or logout
        // made elsewhere is reflected.
        if (GlobalConfig.getInstance().isMeizuVersion()) {
            updateLogoutButton();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the cached root from its old parent; onCreateView returns the same view later,
        // and a view that still has a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public String getPageLogTag() {
        return "SettingPG";
    }

    /**
     * Stores the first visible index and the top of the first child; a top of -20 at index 3 means
     * that row is scrolled 20 pixels above the list's top edge. An empty list stores 0 for the
     * offset.
     */
    private void saveScrollPosition() {
        int index = settingList.getFirstVisiblePosition();
        scrollPosition.setFirstPosition(index);
        View v = settingList.getChildAt(0);
        // getChildAt(0) is null when no rows are laid out, so the offset falls back to 0.
        int y = v != null ? v.getTop() : 0;
        scrollPosition.setScrollY(y);
    }


    /**
     * Restoring 3 and -20 puts row 3 at 20 pixels above the top edge, matching where it was at
     * pause.
     */
    private void restoreScrollPosition() {
        if(settingList != null) {
            settingList.setSelectionFromTop(scrollPosition.getFirstPosition(), scrollPosition.getScrollY());
        }
    }

    /**
     * Shows a progress dialog on the UI thread, logs out and clears account data on a background
     * thread, then updates the page and map on the UI thread.
     */
    class LogoutTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only while the activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.show(getActivity(), null, "正在注销...", null);
            }
            super.onPreExecute();
        }

        protected Void doInBackground(Integer... params) {
            return logoutInBackground(params);
        }

        protected void onPostExecute(Void result) {
            onLogoutFinished(result);
        }

        /**
         * Runs on the background thread: the account logout comes first, then the favorite places
         * and routes drop their account sync data.
         */
        protected Void logoutInBackground(Integer... params) {
            AccountManager2.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();

            // 如层正在展示收藏点，先清除展示层
            if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                MyMapController.getInstance().refreshOverlayClear(true);
            }
            // 同步管理器退出登录
            SyncManager.getInstance().logout();
            // Posts a ComponentInfo marked visible and not loaded on the EventBus, for components
            // that listen for it after logout.
            ComponentInfo event = new ComponentInfo();
            event.visible = true;
            event.loaded = false;
            EventBus.getDefault().post(event);
            return null;
        }

        protected void onLogoutFinished(Void result) {
            // Page updates run only while the activity is alive, so a finished activity is not
            // touched; updateLogoutButton now hides the button because the user is logged out.
            if (getActivity() != null && !getActivity().isFinishing()) {
                updateLogoutButton();
                MProgressDialog.dismiss();
                MToast.show(getActivity(), "注销成功");
                // 注销时，更新silent login的时间
                SilentLoginManager.getInstance(getActivity().getApplicationContext()).saveLogoutTime();
            }
            // Posted through ThreadUtil whether or not the activity is alive, and runs only when
            // the map controller exists.
            ThreadUtil.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (SettingPage.this.mapController != null) {
                        Bundle bdle = new Bundle();
                        bdle.putString("map_url", "");
                        // Applies only when a custom skin is set. For example, skin id 5 with
                        // theme 1 sets the theme and mode, restores the default skin and stores
                        // skin id 0; with theme 2 the theme is left as is but the skin is still
                        // reset.
                        if (MapSettings.getInstance().getSkinId() > 0) {
                            if (MapSettings.getInstance().getMapTheme() != 2) {
                                SettingPage.this.mapController.setMapTheme(1, bdle);
                                MapSettings.getInstance().setMapTheme(1);
                                MapSettings.getInstance().setThemeMode(0);
                            }
                            SkinManager.getInstance().restoreDefaultSkin();
                            MapSettings.getInstance().setSkinId(0);
                        }
                    }
                }
            });
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the clickable state on the stored container and dismisses any dialogs still held,
        // so none stay attached to the activity after the page is destroyed.
        if (container != null) {
            container.setClickable(false);
        }
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
