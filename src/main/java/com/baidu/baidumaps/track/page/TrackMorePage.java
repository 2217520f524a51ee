/*
 * Settings page for track recording and cloud sync. It binds each checkbox to a TrackPreferences
 * flag, starts manual or Wi-Fi-triggered sync through TrackSyncRunner, and clears all tracks
 * through TrackDataManager. Results arrive later as EventBus events handled on the main thread,
 * which update the unsynced badge, the last-sync text and the spinning icon. When the user is not
 * logged in, a login activity is opened and the sync continues in onResume, driven by the static
 * pendingAction. The page registers with EventBus in onViewCreated, unregisters in onDestroyView,
 * and on exit hands clean and refresh flags back to the previous page in a Bundle.
 */
package com.baidu.baidumaps.track.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.baidumaps.track.sync.TrackSyncRunner;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * Most state lives in instance fields that are reset in onViewCreated, initViews and
 * onDestroyView; pendingAction is static and is therefore shared across every instance of this
 * page.
 */
public class TrackMorePage extends BaseGPSOffPage {

     private View rootView = null;
     private View manualSyncView = null;
     /**
      * At most one confirm-clear dialog is tracked: showClearConfirm dismisses any earlier one
      * before building a new one.
      */
     private BMAlertDialog cleanDialog = null;
    /**
     * Holds the last count delivered by a type 8 TrackEvent; reset to 0 after a successful sync or
     * clean, in initViews and in onDestroyView.
     */
    private  int unsyncCount = 0;
     /**
      * Becomes true only after a clean succeeds (type 12 with result 0) and is returned as
      * "clean_all_data" by exitPage.
      */
     private boolean cleanAllData = false;
     /**
      * Set when a sync succeeds, when a clean is confirmed, or after a login-driven resume;
      * returned as "need_refresh_data" by exitPage.
      */
     private boolean needRefreshData = false;
     /**
      * Blocks a second sync from starting while one, or its first-sync dialog, is pending. Cleared
      * when that dialog is cancelled, when login is abandoned or no network is found, or when a
      * type 7 event arrives.
      */
     private boolean syncing = false;
     /**
      * False only while refreshCheckStates sets checkboxes from code, so the change listeners do
      * not write preferences back or log statistics for those changes.
      */
     private boolean listenerActive = true;
     private long lastClearTime; // 足迹缓存清除时间
    /**
     * pendingAction values: IDLE means nothing is waiting, WIFI_SYNC is set when auto sync is
     * switched on over Wi-Fi, and LOGIN_SYNC is set when a manual sync must wait for login.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WIFI_SYNC = 1;
    private static final int STATE_LOGIN_SYNC = 2;
    /**
     * Read and cleared in onResume after returning from the login activity, and cleared again in
     * exitPage.
     */
    private static int pendingAction = STATE_IDLE;

    private CheckBox trackRecordCheck;
    private CheckBox autoSyncCheck;
    private CheckBox startupRecordCheck;
    private CheckBox naviEndRecordCheck;
    private CheckBox btnRecordCheck;
    private CheckBox navigateCheck;
    private TextView lastSyncTimeView;
    private TextView unsyncCountView;
    private Button cleanButton;
    private ImageView syncingIcon;
    /**
     * Loaded once in initViews, started on syncingIcon by startSyncing and stopped when a type 7
     * event arrives.
     */
    private Animation rotateAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.track_more_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both result flags start false on every view creation, so the Bundle built in exitPage
        // only reflects actions taken during this visit.
        needRefreshData = false;
        cleanAllData = false;
        // Registering before initViews lets the reply to its requestUnsyncCount call, posted as a
        // TrackEvent, reach this page.
        EventBus.getDefault().register(TrackMorePage.this);
        initViews();
        // Runs after initViews so every listener is already attached; listenerActive keeps them
        // from reacting to these initial values.
        refreshCheckStates();
    }

    //初始化视图
    private void initViews() {
        rootView.findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });

        rootView.findViewById(R.id.tv_qq_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed number string to the clipboard, then confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", "100000001");
                clipboard.setPrimaryClip(clip);
                MToast.show(getActivity(), "号码已复制到剪切板");
            }
        });

        // A long press deletes cached track files through TrackSyncManager. Returning true
        // consumes the press, so the copy-on-click handler above does not also fire.
        rootView.findViewById(R.id.tv_qq_mark).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 5 秒内不重复清除
                if (System.currentTimeMillis() - lastClearTime > 5 * 1000) {
                    lastClearTime = System.currentTimeMillis();
                    TrackSyncManager.getInstance().cleanTrackFiles(true);
                    MToast.show(getActivity(), "已清除足迹缓存");
                }
                return true;
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.track_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, so repeated turns show no
        // easing between cycles.
        rotateAnimation.setInterpolator(lin);
        trackRecordCheck = (CheckBox) rootView.findViewById(R.id.cb_track_record);
        autoSyncCheck = (CheckBox) rootView.findViewById(R.id.cb_auto_sync);
        startupRecordCheck = (CheckBox) rootView.findViewById(R.id.cb_loc_startup_record);
        naviEndRecordCheck = (CheckBox) rootView.findViewById(R.id.cb_loc_naviend_record);
        btnRecordCheck = (CheckBox) rootView.findViewById(R.id.cb_loc_btn_record);
        navigateCheck = (CheckBox) rootView.findViewById(R.id.cb_navigate);

        ((TextView) rootView.findViewById(R.id.tv_auto_sync)).setText(Html.fromHtml("<font color=\"#333333\">自动同步足迹</font><font color=\"#999999\">（仅Wi-Fi）</font>"));
        lastSyncTimeView = (TextView) rootView.findViewById(R.id.tv_last_sync_time);
        // formatLastSync returns an empty string when no sync time has been stored.
        lastSyncTimeView.setText(formatLastSync(TrackPreferences.getInstance().getLastSyncTime()));

        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        syncingIcon = (ImageView) rootView.findViewById(R.id.iv_syncing_icon);
        unsyncCountView = (TextView) rootView.findViewById(R.id.tv_unsync_count);
        manualSyncView = rootView.findViewById(R.id.rl_manu_sync);
        manualSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistics entry is logged before any check, so taps that end up doing
                // nothing are counted too.
                ControlLogStatistics.getInstance().addLog("FMMorePG.syncManual");
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
                    return;
                }

                // A tap while syncing is true is ignored. The flag is set before the login check,
                // so it also covers the first-sync dialog and the trip to the login activity.
                if (syncing) {
                    return;
                }

                syncing = true;

                // A logged-in user syncs at once, except on the first sync, where a dialog warns
                // that all cloud tracks will be copied to local. OK clears the first-sync flag and
                // starts; Cancel, or closing the dialog, resets syncing. A user who is not logged
                // in gets LOGIN_SYNC recorded and is sent to login.
                if (AccountManager.getInstance().isLogin()) {
                    if (TrackPreferences.getInstance().isFirstSync()) {
                        new BMAlertDialog.Builder(getActivity())
                                .setTitle("同步提示")
                                .setMessage("首次同步将把您所有云端足迹同步到本地")
                                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TrackPreferences.getInstance().clearFirstSync();
                                        startSyncing();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        syncing = false;
                                    }
                                })
                                .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        syncing = false;
                                    }
                                })
                                .create().show();
                    } else {
                        startSyncing();
                    }
                } else {
                    pendingAction = STATE_LOGIN_SYNC;
                    startLoginForSync();
                }
            }
        });

        // Sets the sub-options' starting enabled state from the stored record flag, before the
        // listener below exists.
        setRecordOptionsEnabled(TrackPreferences.getInstance().isRecord());
        trackRecordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs even while listenerActive is false, so the programmatic setChecked in
                // refreshCheckStates still enables or disables the sub-options.
                setRecordOptionsEnabled(isChecked);

                if (listenerActive) {
                    TrackPreferences.getInstance().setRecord(isChecked);
                    if (isChecked) {
                        ControlLogStatistics.getInstance().addLog("FMMorePG.open");
                        // Turning recording on asks for a fresh unsynced count; the answer arrives
                        // as a type 8 TrackEvent.
                        TrackDataManager.getInstance().requestUnsyncCount();
                    } else {
                        ControlLogStatistics.getInstance().addLog("FMMorePG.close");
                    }
                    // Reloads every checkbox from TrackPreferences with listeners muted, so the
                    // page shows whatever the preferences hold after setRecord.
                    refreshCheckStates();
                }
            }
        });

        autoSyncCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listenerActive) {
                    if (isChecked) {
                        // TrackSyncManager's business info follows the switch: 1 when auto sync is
                        // on, 0 when it is off.
                        TrackSyncManager.getInstance().setBusinessInfo(1);
                        ControlLogStatistics.getInstance().addLog("FMMorePG.syncAutoOpen");
                        // On Wi-Fi, enabling auto sync goes through the manual-sync click path at
                        // once. If the user is not logged in, that click replaces WIFI_SYNC with
                        // LOGIN_SYNC.
                        if (NetworkUtil.isWifiState(getActivity())) {
                            pendingAction = STATE_WIFI_SYNC;
                            manualSyncView.performClick();
                        }
                    } else {
                        TrackSyncManager.getInstance().setBusinessInfo(0);
                        ControlLogStatistics.getInstance().addLog("FMMorePG.syncAutoClose");
                    }
                    // The preference is saved whether or not a sync was actually started.
                    TrackPreferences.getInstance().setAutoSync(isChecked);
                }
            }
        });

        // Each of the four collection switches writes one TrackPreferences flag and does nothing
        // else.
        startupRecordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listenerActive) {
                    TrackPreferences.getInstance().setAutoStartupLocCollect(isChecked);
                }
            }
        });

        naviEndRecordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listenerActive) {
                    TrackPreferences.getInstance().setNaviEndLocCollect(isChecked);
                }
            }
        });

        btnRecordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listenerActive) {
                    TrackPreferences.getInstance().setAutoLocateClickCollect(isChecked);
                }
            }
        });

        navigateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listenerActive) {
                    TrackPreferences.getInstance().setAutoNavigateCollect(isChecked);
                }
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("FMMorePG.clear");
                showClearConfirm();
            }
        });

        // The badge count starts at 0 until the type 8 reply to the request below arrives.
        unsyncCount = 0;

        TrackDataManager.getInstance().requestUnsyncCount();
    }

    /**
     * The four collection sub-options are usable only while track recording is checked.
     */
    private void setRecordOptionsEnabled(boolean checked) {
        startupRecordCheck.setEnabled(checked);
        naviEndRecordCheck.setEnabled(checked);
        btnRecordCheck.setEnabled(checked);
        navigateCheck.setEnabled(checked);
    }

    /**
     * listenerActive is switched off before the setChecked calls and back on after them.
     * trackRecordCheck is set last, and its listener still updates the sub-options' enabled state.
     */
    private void refreshCheckStates() {
        listenerActive = false;
        autoSyncCheck.setChecked(TrackPreferences.getInstance().isAutoSync());
        startupRecordCheck.setChecked(TrackPreferences.getInstance().isAutoStartupLocCollect());
        naviEndRecordCheck.setChecked(TrackPreferences.getInstance().isNaviEndLocCollect());
        btnRecordCheck.setChecked(TrackPreferences.getInstance().isAutoLocateClickCollect());
        navigateCheck.setChecked(TrackPreferences.getInstance().isAutoNavigateCollect());
        trackRecordCheck.setChecked(TrackPreferences.getInstance().isRecord());
        listenerActive = true;
    }

    /**
     * A time of 0 or less yields "". A positive time yields the "最近同步：" prefix followed by the
     * date and time, separated by two spaces. A new SimpleDateFormat is created on each call.
     */
    private String formatLastSync(long time) {
        String lastSyncTime = "";
        if (time > 0) {
            java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy.MM.dd  HH:mm");
            lastSyncTime = "最近同步：" + format.format(new java.util.Date(time));
        }
        return lastSyncTime;
    }

    /**
     * Returns without showing anything if the activity is gone or finishing. Otherwise it replaces
     * any tracked dialog with a new confirm dialog.
     */
    private void showClearConfirm() {
        final DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // needRefreshData is set as soon as the user confirms, before the clean result is
                // known.
                needRefreshData = true;

                // Stays 0 when not logged in or when the account string is empty or not a number.
                long bduid = 0;
                if (AccountManager.getInstance().isLogin()) {
                    String strBduid = AccountManager.getInstance().getUid();
                    if (!TextUtils.isEmpty(strBduid)){
                        try {
                            bduid = Long.parseLong(strBduid);
                        } catch (NumberFormatException e) {
                            bduid = 0;
                        }
                    }
                }

                // This progress dialog stays up until the type 12 TrackEvent handler dismisses it.
                MProgressDialog.show(getActivity(), "", "正在删除记录...");
                // bduid is 0 for logged-out users. Explore stats are cleared right away, without
                // waiting for the clean result.
                TrackDataManager.getInstance().cleanAllTracks(bduid);
                TrackPreferences.getInstance().clearExploreStats();
            }
        };

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (cleanDialog != null) {
            cleanDialog.dismiss();
            cleanDialog = null;
        }
        cleanDialog = new BMAlertDialog.Builder(activity)
                .setTitle("确定清空所有足迹？")
                .setMessage(R.string.track_clean_tip)
                .setPositiveButton("确定", okButtonListener)
                .setNegativeButton("取消", null)
                .create();
        cleanDialog.show();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            case 21:
                TrackSyncManager.getInstance().readTrackBySyncState();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TrackEvent event) {
        switch (event.type) {
            case 8:
                unsyncCount = event.count;
                // A count of 0 or less leaves the text and badge as they were.
                if (unsyncCount > 0) {
                    lastSyncTimeView.setText("您有" + unsyncCount + "条数据可以同步到云端");
                    // The badge holds at most three characters: a count of 150 shows "99+", while
                    // 42 shows "42".
                    if (unsyncCount > 99) {
                        unsyncCountView.setText("99+");
                    } else {
                        unsyncCountView.setText("" + unsyncCount);
                    }
                    unsyncCountView.setBackgroundResource(R.drawable.auto_sync_num_bg);
                }
                break;
            case 7:
                // The sync result is handled only if syncing is true; otherwise the event is
                // ignored and the icon is left alone.
                if (syncing) {
                    syncing = false;
                    syncingIcon.clearAnimation();
                    // Result 0 means success: the last-sync text, badge and count are reset, and
                    // needRefreshData is set.
                    if (event.result == 0) {
                        lastSyncTimeView.setText(formatLastSync(TrackPreferences.getInstance().getLastSyncTime()));
                        unsyncCount = 0;
                        unsyncCountView.setText("");
                        unsyncCountView.setBackgroundResource(R.drawable.auto_sync_finish);
                        MToast.show(getActivity(), R.string.track_synced);
                        needRefreshData = true;
                    } else {
                        // Result -4 shows the auto-login timeout message; any other non-zero
                        // result shows the generic failure message.
                        if (event.result == -4) {
                            MToast.show(getActivity(), R.string.track_autologin_timeout);
                        } else {
                            MToast.show(getActivity(), R.string.track_sync_fail);
                        }
                        // After a failure, the count is requested again so the badge shows what is
                        // still unsynced.
                        TrackDataManager.getInstance().requestUnsyncCount();
                    }
                }
                break;
            case 12:
                // Dismisses the progress dialog from showClearConfirm whether the clean succeeded
                // or failed.
                MProgressDialog.dismiss();
                if (event.result == 0) {
                    unsyncCount = 0;
                    unsyncCountView.setText("");
                    unsyncCountView.setBackgroundResource(R.drawable.auto_sync_finish);
                    lastSyncTimeView.setText("");
                    MToast.show(getActivity(), R.string.track_cleaned);
                    cleanAllData = true;
                } else {
                    MToast.show(getActivity(), R.string.track_clean_fail);
                    LogUtil2.log("------Clean fail");
                }
                break;
        }
    }

    /**
     * Without a network, both syncing and pendingAction are reset so the page returns to idle.
     * With one, SmsLoginActivity opens, and onResume picks up LOGIN_SYNC when the user returns.
     */
    private void startLoginForSync() {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
            syncing = false;
            pendingAction = STATE_IDLE;
        } else {
            MToast.show(AppContextHolder.getContext(), "登录后，保持足迹与云端同步");
            Intent intent = new Intent();
            intent.setClass(getActivity(), SmsLoginActivity.class);
            intent.putExtra("loginsourcetype ", "zuji");
            startActivity(intent);
        }
    }


    /**
     * The icon keeps spinning until a type 7 TrackEvent clears its animation.
     */
    private void startSyncing() {
        //开始旋转动画
        syncingIcon.startAnimation(rotateAnimation);

        //开始同步云端足迹
        TrackSyncRunner.getInstance().startSync();
    }

    /**
     * Finishes any action left waiting by the login trip. Logged in with LOGIN_SYNC, it repeats
     * the click handler's first-sync dialog, with syncing still true from the click. Logged in
     * with WIFI_SYNC, it only logs and marks a refresh. Not logged in, it clears the pending
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AccountManager.getInstance().isLogin()) {
            if (pendingAction == STATE_LOGIN_SYNC) {
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                pendingAction = STATE_IDLE;
                if (TrackPreferences.getInstance().isFirstSync()) {
                    new BMAlertDialog.Builder(TrackMorePage.this.getActivity())
                            .setTitle("同步提示")
                            .setMessage("首次同步将把您所有云端足迹同步到本地")
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrackPreferences.getInstance().clearFirstSync();
                                    startSyncing();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    syncing = false;
                                }
                            })
                            .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    syncing = false;
                                }
                            })
                            .create().show();
                } else {
                    startSyncing();
                }
                // Set even if the user then cancels the first-sync dialog.
                needRefreshData = true;
            } else if (pendingAction == STATE_WIFI_SYNC) {
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                pendingAction = STATE_IDLE;
                needRefreshData = true;
            }
        } else {
            if (pendingAction == STATE_LOGIN_SYNC) {
                pendingAction = STATE_IDLE;
                syncing = false;
            } else if (pendingAction == STATE_WIFI_SYNC) {
                pendingAction = STATE_IDLE;
                // listenerActive is true here, so the listener saves auto sync as off and sets
                // business info to 0.
                autoSyncCheck.setChecked(false);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated; after this, events no longer reach the
        // views.
        EventBus.getDefault().unregister(TrackMorePage.this);
        rootView = null;
        unsyncCount = 0;
        cleanAllData = false;
        // The tracked dialog is dismissed and dropped only while it is still showing.
        if (cleanDialog != null) {
            if (cleanDialog.isShowing()) {
                cleanDialog.dismiss();
                cleanDialog = null;
            }
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onBackPressed() {
        exitPage();
        return true;
    }

    // 返回上一页，并带回清空与刷新标记
    private void exitPage() {
        // pendingAction is static, so it is cleared here to keep a later instance from acting on a
        // stale login or Wi-Fi request.
        pendingAction = STATE_IDLE;
        Bundle bundle = new Bundle();
        bundle.putBoolean("clean_all_data", cleanAllData);
        bundle.putBoolean("need_refresh_data", needRefreshData);
        goBack(bundle);
    }
}
