/*
 * Entry page for offline downloads: an expandable list of two one-item groups, the offline map
 * item (type 6) and the navigation download item (type 7). Groups are expanded in code, and group
 * clicks are swallowed so they stay open. A child tap clears that item's red-point badge and runs
 * its action, picked by item type. Between onViewCreated and onDestroyView the page listens on
 * BMEventBus. A local map update event puts the badge back on the type 6 item, and a capture
 * result shows a toast. The root view is reused, so onDestroyView detaches it and onCreateView
 * rebinds the adapter instead of inflating again.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.localmap.OfflineMapPage;
import com.baidu.baidumaps.common.event.MapCaptureResult;
import com.baidu.baidumaps.common.update.LocalMapUpdateModel;
import com.baidu.baidumaps.common.update.RedPointManager;
import com.baidu.baidumaps.ugc.usercenter.adapter.DeepPageExpandableAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.BaseListItem;
import com.baidu.baidumaps.ugc.usercenter.goout.SettingListItem;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;

/**
 * 离线下载入口Page
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OfflineToolsPage extends BaseGPSOffPage implements ExpandableListView.OnChildClickListener, BMEventBus.OnEvent {
    private View rootView;
    private View backButton;
    private TextView titleView;
    private DeepPageExpandableAdapter adapter;
    private ExpandableListView listView;

    /**
     * Activity stored in onAttach. The event handlers use it for toasts and for the media-scan
     * broadcast.
     */
    private Context context;
    private RelativeLayout titleBar = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and builds the list only on the first call. Later calls reuse the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_offline_tools_download, container, false);
            initViews();

        } else {
            // 强制更新listview
            listView.setAdapter((ExpandableListAdapter) null);
            // Setting the adapter again makes the list rebuild its rows, so badge changes made
            // while away appear. Resetting the adapter also loses expansion, so every group is
            // expanded again.
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }

        // A clickable root consumes touches that would otherwise pass through to views underneath.
        rootView.setClickable(true);

        return rootView;
    }

    /**
     * Registers for LocalMapUpdateModel and MapCaptureResult events. onDestroyView removes the
     * registration, so each view lifetime registers once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册事件
        BMEventBus.getInstance().regist(this, LocalMapUpdateModel.class, MapCaptureResult.class);
    }

    @Override
    public void onDestroyView() {
        //解除事件注册
        BMEventBus.getInstance().unregist(this);
        // The cached view must leave its old parent before onCreateView returns it again, because
        // an Android View can have only one parent.
        if (rootView != null) {
            ViewGroup vg = (ViewGroup) (rootView.getParent());
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onEvent(Object event) {
        // Dispatches by runtime type. Events of any other type are ignored.
        if (event instanceof MapCaptureResult) {
            onEventMainThread((MapCaptureResult) event);
        } else if (event instanceof LocalMapUpdateModel) {
            onEventMainThread((LocalMapUpdateModel) event);
        }
    }

    private void onEventMainThread(MapCaptureResult event) {
        // A failed capture only shows the failure toast.
        if (event.isSuccess()) {
            MToast.show(context, "已保存");
            // An ACTION_MEDIA_SCANNER_SCAN_FILE broadcast for the storage root requests a media scan,
            // so the saved capture becomes visible.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + StorageSettings.getInstance().getCurrentStorage().getRootPath())));
        } else {
            MToast.show(context, "保存失败");
        }
    }

    private void onEventMainThread(LocalMapUpdateModel updateModel) {
        if (updateModel != null) {
            // Looks only at group 0, the group loadItems fills with the type 6 offline map item.
            ArrayList<SettingListItem> models = adapter.getGroupItems(0);
            if (!models.isEmpty()) {
                for (SettingListItem model : models) {
                    // 6 is the offline map item type assigned in loadItems.
                    if (model.getType() == 6) {
                        model.setShowRedPoint(true);
                        //主动更新数据
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        initTitleBar();

        listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
        listView.setOnChildClickListener(this);
        // Returning true consumes every group click, so the groups opened by the expandGroup loop
        // below can never collapse.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //取消group点击展开收起
                return true;
            }
        });

        // The footer is added before loadItems sets the adapter, the order older Android versions
        // require for addFooterView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.user_download_footer, null);
        listView.addFooterView(v);

        adapter = new DeepPageExpandableAdapter(getActivity());
        // loadItems also calls setAdapter, so the expand loop has to come after it or
        // getGroupCount would be zero.
        loadItems();

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Builds two single-item groups in order: group 0 holds type 6 (offline map) and group 1 holds
     * type 7 (navigation download). Each badge starts from RedPointManager. The type numbers are
     * the keys onChildClick and the update-event handler match on.
     */
    private void loadItems() {
        ArrayList<SettingListItem> group0 = new ArrayList<SettingListItem>();
        SettingListItem item1 = new SettingListItem(R.string.tools_offline, 6);
        item1.setShowSecondaryLeftText(true);
        item1.setSecondaryLeftText(R.string.tools_offline_1);

        if (RedPointManager.getInstance().hasOfflineMapRedPoint()) {
            item1.setShowRedPoint(true);
        } else {
            item1.setShowRedPoint(false);
        }
        group0.add(item1);
        adapter.addGroup(group0);

        ArrayList<SettingListItem> group1 = new ArrayList<SettingListItem>();
        SettingListItem item2 = new SettingListItem(R.string.tools_navi_download, 7);
        item2.setShowSecondaryLeftText(true);
        item2.setSecondaryLeftText(R.string.tools_navi_download_1);
        if (RedPointManager.getInstance().hasNaviDownloadRedPoint()) {
            item2.setShowRedPoint(true);
        } else {
            item2.setShowRedPoint(false);
        }
        group1.add(item2);
        adapter.addGroup(group1);

        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.tool_title);
        // Each view is null-checked, so a layout without the title bar or one of its parts skips
        // that step.
        if (titleBar != null) {
            View right = titleBar.findViewById(R.id.ugc_title_right_layout);
            if (right != null) {
                right.setVisibility(View.INVISIBLE);
            }
            titleView = (TextView) titleBar.findViewById(R.id.ugc_title_middle_detail);
            if (titleView != null) {
                titleView.setText("离线下载");
            }

            backButton = titleBar.findViewById(R.id.ugc_title_left_back);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }
    }

    @Override
    public String getPageLogTag() {
        // Prefix for the action log keys, giving keys such as "POfflinePG.offLineMapButton".
        return "POfflinePG";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clears the badge in RedPointManager and on the item before navigating, so it stays off
        // when the list is rebuilt. Returning true marks every child click as handled, even for
        // unknown types.
        BaseListItem baseItem = adapter.getChildItem(groupPosition, childPosition);

        switch(baseItem.getType()) {
            case 6:
                //离线地图下载
                if (RedPointManager.getInstance().hasOfflineMapRedPoint()) {
                    RedPointManager.getInstance().setOfflineMapRedPoint(false);
                    baseItem.setShowRedPoint(false);
                }
                showOfflineMap();
                break;

            case 7:
                //导航资源下载
                if (RedPointManager.getInstance().hasNaviDownloadRedPoint()) {
                    RedPointManager.getInstance().setNaviDownloadRedPoint(false);
                    baseItem.setShowRedPoint(false);
                }
                showOfflineNavi();
                break;

            case 29:
                //语音包主页
                showNaviVoice();
                break;

            default:
                break;

        }
        return true;
    }

    private void showOfflineMap() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".offLineMapButton");

        // Navigates only when external storage is enabled and permission is granted. Otherwise it
        // shows a toast for the first failing check: storage first, then permission.
        if (StorageSettings.getInstance().isExternalStorageEnabled()
                && StorageSettings.getInstance().isHasExternalStoragePermission()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OfflineMapPage.class.getName());

        } else if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            MToast.show(AppContextHolder.getContext(), "未检测到SD卡,无法使用离线地图");

        } else if (!StorageSettings.getInstance().isHasExternalStoragePermission()) {
            MToast.show(AppContextHolder.getContext(), "没有存储空间权限,无法使用离线地图");

        }
        // Recorded whether or not the offline map page opened.
        StatisticsManager.getInstance().addEvent("mainview_menu_local_map");

    }

    private void showOfflineNavi() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".offNaviRes");

        if (StorageSettings.getInstance().isExternalStorageEnabled() &&
                StorageSettings.getInstance().isHasExternalStoragePermission()) {
            // The statistic is sent just before the download activity is launched, and only when
            // both storage checks pass.
            BaiduNaviManager.getInstance().sendNaviStatistics(null, null,
                    "download", "map_download");
            BaiduNaviManager.getInstance().launchDownloadActivity(getActivity(), null);

        } else if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            MToast.show(AppContextHolder.getContext(), "未检测到SD卡,无法使用离线导航资源");

        } else if (!StorageSettings.getInstance().isHasExternalStoragePermission()) {
            MToast.show(AppContextHolder.getContext(), "没有存储空间权限,无法使用离线导航资源");

        }
    }

    private void showNaviVoice() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".naviVoice");

        // Bundle of action and entry keys given to ttsAction to open the voice package home.
        Bundle bundle = new Bundle();
        bundle.putString("action", "voicemain");
        bundle.putString("entry", "mine");

       BaiduNaviManager.getInstance().ttsAction(bundle);
    }

}
