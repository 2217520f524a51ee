/*
 * Runs a user's trip list page. On each resume it logs the visit, handles any pending share
 * invitation from the page arguments, and then asks TripRequests for the trip list. Replies arrive
 * in onResult, which hands each one to a handler by request type. A successful list reply fills
 * the expandable list adapter, the calendar date bar and a day index, expands every group, shows a
 * weather and location header and puts up to two suggestions in a footer. The more-menu overlay,
 * the repeat-delete popup and the status frames are built once in initViews and reused;
 * TripRequests holds this page as its view only from loadTripData until onPause.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.BarrageUpdateEvent;
import com.baidu.baidumaps.common.lightmap.LightMapManager;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TripCardAdapter2;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelCalendarSync;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripLabel;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripListScroller;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelSmsManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripDayIndex;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelSmsStub;
import com.baidu.baidumaps.ugc.travelassistant.overlay.TravelAssistantMapController;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripEditPage;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar2.CalendarView2;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.cloud.settings.SwitchSettings;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TripAssistantListPage extends BasePage implements SettingResultListener {

    private static final int STATE_ENABLED = 0;
    private static final int STATE_DISABLED = 1;
    private static final int STATE_HIDDEN = 2;
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    static final int STATE_CONTENT = 0;
    static final int STATE_EMPTY = 1;
    static final int STATE_NOT_LOGIN = 2;
    /**
     * Set in onCreateView; onPause logs the time spent on the page as whole seconds measured from
     * this value.
     */
    private long pageStartTime = 0;
    /**
     * Set just before each trip list request; handleListResult subtracts it from the reply time to
     * log the load duration.
     */
    private long requestStartTime = 0;
    private View rootView;
    private TripCardAdapter2 tripAdapter;
    private ExpandableListView tripListView;
    private CalendarView2 tripDateBar;
    private LinearLayout sugRefreshLayout;
    /**
     * Indexes of the suggestions last shown in the two footer slots, with -1 meaning none has been
     * shown yet; pickRandomIndexes reads and updates both so that a refresh does not repeat a
     * slot's previous pick.
     */
    private int lastIndex1 = -1;
    private int lastIndex2 = -1;
    private View sugItem1;
    private View sugItem2;
    private View sugFooter;
    /**
     * Replaced with the server's suggestion list on each non-empty list reply; refreshSugs picks
     * what to show from it.
     */
    private List<TaResponse.MLSug> sugList = new ArrayList<TaResponse.MLSug>();
    private List<String> sugTitles = new ArrayList<String>();
    private View loadFailFrame;
    private View notLoginFrame;
    private View noContentFrame;
    private View moreLayout;
    private View moreInfoCard;
    private View editButton;
    private TextView deleteOneText;
    private TextView deleteAllText;
    private TextView repeatCancelText;
    private RelativeLayout repeatPopupView;
    /**
     * Recreated by every showRepeatPopup call, so it always refers to the most recent popup;
     * onBackPressed dismisses it when it is showing.
     */
    PopupWindow repeatPopupWindow;
    private View deleteButton;
    private View remindButton;
    private View moreChecked;
    private TextView loginButton;
    private View reloadButton;
    private ImageView addIcon;
    private View titleEditView;
    private ImageView shareEditPoint;
    private View titleSyncView;
    private View tripBriefPage;
    private View historyHeader;
    /**
     * Blank spacer footer; handleListResult removes it and adds it back with a height that depends
     * on how many items the reply holds.
     */
    View footerView;
    private LinearLayout weatherInfoLayout;
    private LinearLayout weatherFailedLayout;
    private LinearLayout locInfoLayout;
    private LinearLayout locFailedLayout;
    private View weatherIconView;
    private TextView temperatureText;
    private TextView locAddressText;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private Animation alphaAnim;
    /**
     * Offset recorded on the previous onScroll call; every branch of onScroll updates it,
     * including the early returns.
     */
    private int lastScrollY;
    /**
     * While true, onScroll only records the offset and skips direction tracking.
     */
    private boolean scrollLocked;
    private boolean scrollBusy;
    /**
     * Last detected scroll direction; onScroll changes it only when the offset moves more than 5
     * px against it.
     */
    private boolean scrollingUp;
    /**
     * Offset at which the tracked scroll direction last flipped.
     */
    private int scrollOffsetSnapshot;
    /**
     * Null until the first non-empty list reply; onScrollStateChanged and loadTripData check for
     * null before reading it.
     */
    private TripDayIndex dayGroups;
    private ProgressDialog progressDialog;
    private TaResponse.ML mainList;
    /**
     * The parent of rootView, captured in showMoreMenu; the more-menu layout is added to this
     * container rather than to rootView so it can cover the whole page.
     */
    private ViewGroup parentContainer;
    /**
     * Arguments held between resumes while a share invitation is still waiting to be handled;
     * handleShareBundle clears it before showing its dialog.
     */
    private Bundle pendingShareBundle;
    /**
     * True when the next resume should act on page arguments; a relaunch or a failed login attempt
     * sets it back to true.
     */
    private boolean firstResume = true;
    private TripListScroller expandController;
    private View firstDivider;
    /**
     * Read from the page arguments; the value detailPage makes both back paths post a sticky
     * TravelSmsStub before leaving.
     */
    private String sourceFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        pageStartTime = System.currentTimeMillis();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ta_main_page, parent, false);
            initViews(rootView);
        }
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.show");
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.phoneback");
        if (moreLayout != null && moreLayout.isShown()) {
            moreLayout.setVisibility(View.GONE);
            if (parentContainer != null) {
                parentContainer.removeView(moreLayout);
            }
        } else if (repeatPopupWindow != null && repeatPopupWindow.isShowing()) {
            this.repeatPopupWindow.dismiss();
        } else {
            if ("detailPage".equals(sourceFrom)) {
                BMEventBus.getInstance().postSticky(new TravelSmsStub());
            }
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Does nothing unless calendar upload is enabled. The preference is set to true before asking.
     * On API 23 and up, a missing READ_CALENDAR permission is requested with code 12 and the
     * update is left to onRequestPermissionsResult; otherwise calendar data is updated at once.
     */
    public void requestCalendarPermission() {
        if (TravelCalendarSync.getInstance().isUploadEnabled()) {
            UserCenterPrefs.getInstance().setBmtaCalendarPermission(true);
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCalendarPermission = getActivity().checkSelfPermission("android.permission.READ_CALENDAR");
                    if (checkCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                        getActivity().requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 12);
                        return;
                    }
                }
                TaDataManager.getInstance().updateCalendarData();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when TravelUtils.isMi5Device returns true. Otherwise it stores the preference
     * as true and then follows the same steps as requestCalendarPermission. READ_SMS is requested
     * with code 10, and refreshSmsTemplate runs immediately only when the permission is already
     * held or the API level is below 23.
     */
    public void requestSmsPermission() {
        if (!TravelUtils.isMi5Device()) {
            UserCenterPrefs.getInstance().setBmtaSmsPermission(true);
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCalendarPermission = getActivity().checkSelfPermission("android.permission.READ_SMS");
                    if (checkCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                        getActivity().requestPermissions(new String[]{Manifest.permission.READ_SMS}, 10);
                        return;
                    }
                }
                TravelSmsManager.getInstance().refreshSmsTemplate(3);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode != 10 && requestCode != 12) {
            return;
        }

        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 10:
                // Only index 0 is read because each request asks for a single permission. A grant
                // stores true and starts the same work that the request method would have done
                // directly; a denial stores false.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    UserCenterPrefs.getInstance().setBmtaSmsPermission(true);
                    TravelSmsManager.getInstance().refreshSmsTemplate(3);
                } else {
                    UserCenterPrefs.getInstance().setBmtaSmsPermission(false);
                }
                break;
            case 12:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UserCenterPrefs.getInstance().setBmtaCalendarPermission(true);
                    TaDataManager.getInstance().updateCalendarData();
                } else {
                    UserCenterPrefs.getInstance().setBmtaCalendarPermission(false);
                }
                break;
        }
    }

    /**
     *  弹出读取短信内容的提示弹窗
     */
    public void showReadSmsDialog() {
        // Shown at most once. It needs the cloud switch tripReadSms and a check-pop preference
        // that has not been set yet. The preference is set before the dialog appears, so the
        // prompt does not come back whether the user accepts or refuses.
        SwitchSettings switchSettings = SwitchSettings.getInstance();
        boolean readSms = switchSettings.getBoolean("tripReadSms", false);
        if (readSms && !UserCenterPrefs.getInstance().isBmtaSmsCheckPop()) {
            UserCenterPrefs.getInstance().setBmtaSmsCheckPop(true);
            BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                    .setMessage("地图希望读取您的短信内容，以便创建行程，贴心提醒您出行")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestSmsPermission();
                            ControlLogStatistics.getInstance().addLog("TripHelperListPG.messageOK");
                        }

                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserCenterPrefs.getInstance().setBmtaSmsPermission(false);
                            ControlLogStatistics.getInstance().addLog("TripHelperListPG.messageNo");
                        }
                    })
                    .create();
            dialog.show();
            ControlLogStatistics.getInstance().addLog("TripHelperListPG.messageShow");
        }
    }

    public void showReadCalendarDialog() {
        // Unlike the SMS prompt, this one has no cloud switch and depends only on its own
        // check-pop preference, which is set before showing. Accepting calls
        // requestCalendarPermission, which still does nothing unless calendar upload is enabled.
        if (!UserCenterPrefs.getInstance().isBmtaCalendarCheckPop()) {
            UserCenterPrefs.getInstance().setBmtaCalendarCheckPop(true);
            BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                    .setMessage("地图希望读取您的日历内容，以便创建行程，贴心提醒您出行")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestCalendarPermission();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserCenterPrefs.getInstance().setBmtaCalendarPermission(false);
                        }
                    })
                    .create();
            dialog.show();
        }
    }

	/**
	 * The call order matters. initBriefPage installs the scroll listener on tripListView, so
	 * initListView must run before it. initSugFooter creates the fade animation that bindSugView
	 * later uses.
	 */
	public void initViews(View parent) {

        initTitleBar();
        initListView();
        initBriefPage();
        tripDateBar = new CalendarView2(parent);

        initMoreLayout();
        initSugFooter();
        initAddButton();
        initStatusFrames();

        // sourceFrom is read here once per view creation and checked later by both back paths; the
        // show log is sent with it when it is present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceFrom = bundle.getString("sourceFrom", null);

            JSONObject args = new JSONObject();
            if (sourceFrom != null) {
                try {
                    args.put("sourceFrom", sourceFrom);
                } catch (Exception e) {
                }
            }
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.show", args);
        }
    }

    /**
     * Builds a new full-screen popup for deleting a repeating trip. Both delete options send the
     * trip id with repeat set to 1 and the trip's repeat timestamp. The affect_all option sends
     * apply_type 0, the affect_one option sends apply_type 1, and cancelling logs type 2.
     */
    private void showRepeatPopup(final TaResponse.MLTrip data) {
        repeatPopupView = (RelativeLayout) LayoutInflater
                .from(AppContextHolder.getCachedContext())
                .inflate(R.layout.travel_assistant_repeat_pop_window, null);
        deleteAllText = (TextView) repeatPopupView.findViewById(R.id.affect_all);
        deleteOneText = (TextView) repeatPopupView.findViewById(R.id.affect_one);
        deleteAllText.setText("删除所有重复行程");
        deleteOneText.setText("只删除本条行程");
        repeatCancelText = (TextView) repeatPopupView.findViewById(R.id.cancel);
        // The two -1 values are MATCH_PARENT, so the popup covers the screen; taps on its root
        // view, outside the option rows, act as cancel.
        repeatPopupWindow = new PopupWindow(repeatPopupView, -1, -1);
        repeatPopupWindow.setOutsideTouchable(true);
        // A single bundle is shared by both delete handlers; each click overwrites apply_type just
        // before the request, so only the chosen option's value is sent.
        final Bundle bundle = new Bundle();
        bundle.putInt("repeat", 1);
        bundle.putLong("repeat_timestamp", data.getRepeatTimestamp());
        repeatPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.repeatClick", TravelUtils.createJsonArg("type", 2));
                dismissRepeatPopup();
            }
        });
        this.deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.repeatClick", TravelUtils.createJsonArg("type", 0));
                dismissRepeatPopup();
                bundle.putInt("apply_type", 0);
                TripRequests.getInstance().requestDeleteTripWithOptions(data.getTripId(), bundle);
            }
        });
        this.deleteOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.repeatClick", TravelUtils.createJsonArg("type", 1));
                dismissRepeatPopup();
                bundle.putInt("apply_type", 1);
                TripRequests.getInstance().requestDeleteTripWithOptions(data.getTripId(), bundle);
            }
        });
        this.repeatCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.repeatClick", TravelUtils.createJsonArg("type", 2));
                dismissRepeatPopup();
            }
        });
    }

    /**
     * Wires the back, settings and share buttons and refreshes calendar data. The share button
     * stays hidden here and is shown later by updateTitleBar according to the list state. The back
     * button posts the same sticky event as onBackPressed when the page was opened from
     * detailPage.
     */
    public void initTitleBar() {
        TaDataManager.getInstance().updateCalendarData();

        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("detailPage".equals(sourceFrom)) {
                            BMEventBus.getInstance().postSticky(new TravelSmsStub());
                        }
                        ControlLogStatistics.getInstance().addLog("TripHelperListPG.back");
                        goBack();
                    }
                });

        TextView titleMiddleText = (TextView) rootView
                .findViewById(R.id.ugc_title_middle_detail);
        titleMiddleText.setText(R.string.trip_assistant);

        titleSyncView = rootView.findViewById(R.id.ugc_title_sync);
        titleSyncView.setBackgroundResource(R.drawable.ta_title_setting);
        titleSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.set");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TravelRemindSettingPage.class.getName());
            }
        });

        titleEditView = rootView.findViewById(R.id.ugc_title_edit);
        shareEditPoint = (ImageView) rootView.findViewById(R.id.share_edit_point);
        titleEditView.setBackgroundResource(R.drawable.ta_title_share);
        titleEditView.setVisibility(View.GONE);
        shareEditPoint.setVisibility(View.GONE);
        titleEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.share");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BMTASharePage.class.getName());

                // The share red dot is cleared, and its preference reset, the first time the share
                // page is opened after the dot was set.
                if (UserCenterPrefs.getInstance().isShouldRedTravelAssistantShare()) {
                    shareEditPoint.setVisibility(View.GONE);
                    UserCenterPrefs.getInstance().setShouldRedTravelAssistantShare(false);
                }
            }
        });

        // The settings button is shown only to a logged-in user; loadTripData, showContent and
        // showNotLogin update it again later.
        if (AccountManager2.getInstance().isLogin()) {
            titleSyncView.setVisibility(View.VISIBLE);
        } else {
            titleSyncView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the share red dot when the preference asks for it; only updateTitleBar(0) calls this,
     * so the dot never appears next to a dimmed or hidden share button.
     */
    private void updateShareVisibility() {
        if (UserCenterPrefs.getInstance().isShouldRedTravelAssistantShare()) {
            shareEditPoint.setVisibility(View.VISIBLE);
        } else {
            shareEditPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the weather and location views of the header card that showHeader fills, and also
     * installs the list scroll listener, which needs tripListView to exist already.
     */
    public void initBriefPage() {
        tripBriefPage = rootView.findViewById(R.id.trip_brief_page);
        weatherInfoLayout = (LinearLayout) tripBriefPage.findViewById(R.id.trip_weather_info);
        locInfoLayout = (LinearLayout) tripBriefPage.findViewById(R.id.trip_loc_info);
        weatherFailedLayout = (LinearLayout) tripBriefPage
                .findViewById(R.id.trip_weather_failed);
        locFailedLayout = (LinearLayout) tripBriefPage.findViewById(R.id.trip_loc_failed);
        weatherIconView = tripBriefPage.findViewById(R.id.trip_weather_icon);
        temperatureText = (TextView) tripBriefPage.findViewById(R.id.trip_temperature);
        locAddressText = (TextView) tripBriefPage.findViewById(R.id.trip_loc_address);
        initScrollListener();
    }

    /**
     * Inflated without a parent; showMoreMenu attaches it to parentContainer on demand. A touch on
     * its background closes the menu, and the listener returns false so the touch is not marked as
     * consumed by it.
     */
    public void initMoreLayout() {
        moreLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.ta_list_more_layout, null);
        editButton = moreLayout.findViewById(R.id.trip_edit_btn);
        moreInfoCard = moreLayout.findViewById(R.id.trip_card_more_info);
        deleteButton = moreLayout.findViewById(R.id.trip_delete_btn);
        remindButton = moreLayout.findViewById(R.id.trip_remind_btn);
        moreChecked = moreLayout.findViewById(R.id.trip_card_more_checked);
        firstDivider = moreLayout.findViewById(R.id.first_divide);
        moreLayout.findViewById(R.id.more_layout_bg).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        moreLayout.setVisibility(View.GONE);
                        if (parentContainer != null) {
                            parentContainer.removeView(moreLayout);
                        }
                        return false;
                    }
                });
    }

    /**
     * Sets up the expandable list with a zero-height spacer header, a history header that stays
     * hidden until content has loaded, the trip card adapter, and a spacer footer whose height
     * handleListResult sets.
     */
    public void initListView() {
        tripListView = (ExpandableListView) rootView.findViewById(R.id.ta_main_list);
        tripListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // Returning true consumes every group click, so tapping a day header never
                        // collapses the group; handleListResult expands all groups after each
                        // load.
                        return true;
                    }
                });
        tripAdapter = new TripCardAdapter2();
        tripAdapter.setHomePage(this);
        View space = new View(getActivity());

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(0, getActivity()));
        space.setLayoutParams(layoutParams);
        tripListView.addHeaderView(space);

        historyHeader = LayoutInflater.from(getContext()).inflate(R.layout.ta_list_history_header, null);
        historyHeader.setVisibility(View.GONE);
        historyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.history");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TripHistoryPage.class.getName());
            }
        });

        tripListView.addHeaderView(historyHeader);
        tripListView.setAdapter(tripAdapter);
        // The footer is only created here; handleListResult gives it layout params and adds it
        // only when the reply holds at least one item.
        footerView = new View(getActivity());
        footerView.setBackgroundColor(Color.parseColor("#F2F2F2"));
    }

    /**
     * The suggestion footer holds two item slots and a refresh row. Tapping the refresh row calls
     * refreshSugs again, which chooses a new random pair when there are three or more suggestions.
     */
    public void initSugFooter() {
        sugFooter = LayoutInflater.from(getContext()).inflate(
                R.layout.ta_sug_footer, null);
        sugRefreshLayout = (LinearLayout) sugFooter.findViewById(R.id.trip_sug_refresh);
        sugItem1 = sugFooter.findViewById(R.id.sug_item_1);
        sugItem2 = sugFooter.findViewById(R.id.sug_item_2);

        sugRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.recommendChange");
                refreshSugs();
            }
        });

        alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
    }

    /**
     * The add button opens the add page in add mode, marked as coming from the home page, and logs
     * the add-flow event with type 0.
     */
    public void initAddButton() {
        addIcon = (ImageView) rootView.findViewById(R.id.trip_add_icon);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "add");
                bundle.putString("page_from_home", "BMTAHomePage");
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.addTrip");
                ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.Flow", TravelUtils.createJsonArg("type", 0));
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TripAddPage.class.getName(), bundle);
            }
        });
    }

    /**
     * The reload button in the failure frame repeats the list request without the login and
     * navigation checks done in loadTripData.
     */
    public void initStatusFrames() {
        loadFailFrame = rootView.findViewById(R.id.load_fail_frame);
        notLoginFrame = rootView.findViewById(R.id.not_login_frame);
        noContentFrame = rootView.findViewById(R.id.no_content_frame);

        loginButton = (TextView) rootView.findViewById(R.id.trip_unlogin_login_bt);
        reloadButton = rootView.findViewById(R.id.trip_failed_reload_bt);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadTrips();
            }
        });

        rootView.findViewById(R.id.no_content_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TripHistoryPage.class.getName());
            }
        });

        noContentFrame.findViewById(R.id.below_line).setVisibility(View.GONE);
    }

    /**
     * Handles a list reply. The elapsed time is logged first and the progress dialog closed. Error
     * 0 fills the page, error 2 shows the not-logged-in frame, and any other error or a missing
     * response shows the failure frame. On error 0, the SMS and calendar prompts are offered
     * first; each shows at most once.
     */
    public void handleListResult(SettingResultListener.SettingResult result) {
        long currTime = System.currentTimeMillis();
        // Integer division drops the fraction, so a reply after 2,700 ms logs 2.
        int time = (int) ((currTime - requestStartTime) / 1000);

        JSONObject args = new JSONObject();

        try {
            args.put("time", time);
        } catch (JSONException e) {
        }
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.tripLoad", args);

        dismissProgress();
        if (result.hasResponse()) {
            int error = result.getResponse().getDataResult().getError();
            switch (error) {
                case 0:
                    showReadSmsDialog();
                    showReadCalendarDialog();
                    mainList = result.getResponse().getDataContent().getMainList();

                    // When present, the dynamic map data bytes are handed both to the data manager
                    // and to the map controller.
                    if (mainList.hasDynamicMapData()) {
                        TaDataManager.getInstance().setDynamicMapData(mainList.getDynamicMapData().toByteArray());
                        TravelAssistantMapController.getInstance().applyResult(mainList.getDynamicMapData().toByteArray());

                    }
                    TaDataManager.getInstance().setTripGroups(mainList.getMlTripGroupList());
                    // The empty state is chosen only when the reply has no suggestions and no trip
                    // groups. Adapter and date bar still receive the empty group list so old cards
                    // are cleared, and the date bar selects the current time in seconds.
                    if (mainList.getMlSugCount() == 0 && mainList.getMlTripGroupCount() == 0) {
                        tripAdapter.setTripGroups(mainList.getMlTripGroupList());
                        tripDateBar.setTripGroups(mainList.getMlTripGroupList());
                        tripDateBar.selectDate(System.currentTimeMillis() / 1000);
                        tripAdapter.clearTripInfos();
                        showEmpty();
                    } else {
                        historyHeader.setBackgroundColor(0xFFF2F2F2);
                        tripListView.setBackgroundColor(0xFFF2F2F2);
                        // The list is kept invisible until the posted runnable below has moved it
                        // to its starting position, so the user does not see it jump.
                        tripListView.setVisibility(View.INVISIBLE);
                        addIcon.setVisibility(View.VISIBLE);
                        historyHeader.setBackgroundColor(TravelUtils.getColorById(R.color.trip_history_back));
                        updateTitleBar(0);
                        tripAdapter.setTripGroups(mainList.getMlTripGroupList());
                        tripAdapter.clearTripInfos();
                        // A new day index and a new TripListScroller are built for every load, and
                        // the scroller replaces the date bar's previous listener, so date taps
                        // always act on the current groups.
                        dayGroups = new TripDayIndex();
                        if (mainList != null) {
                            dayGroups.setTripGroups(mainList.getMlTripGroupList());
                        }

                        tripDateBar.setTripGroups(mainList.getMlTripGroupList());

                        expandController = new TripListScroller();
                        expandController.bind(tripListView, dayGroups);
                        tripDateBar.setListener(expandController);

                        // Expands every group, since group clicks are consumed and nothing else
                        // would open them.
                        int i = 0;
                        for (int count = tripAdapter.getGroupCount(); i < count; i++) {
                            tripListView.expandGroup(i);
                        }

                        if (mainList.hasMlHeader()) {
                            showHeader(mainList.getMlHeader());
                        }

                        // Removing the spacer first keeps reloads from stacking it; refreshSugs
                        // then adds the suggestion footer only when no footers remain, so the
                        // suggestions come before the spacer.
                        tripListView.removeFooterView(footerView);

                        if (mainList.getMlSugCount() > 0) {
                            // Resetting the previous picks lets the first rotation of a new list
                            // use any indexes.
                            lastIndex1 = -1;
                            lastIndex2 = -1;
                            sugList = mainList.getMlSugList();
                            refreshSugs();
                        }

                        // Counts suggestions plus trip entries, stopping once the sum passes 2.
                        // Example: one suggestion and a group with one entry gives 2, so a 200 dp
                        // spacer is added. Three or more entries give a 75 dp spacer. Zero gives
                        // no spacer.
                        int total = mainList.getMlSugCount();
                        for (i = 0; i < mainList.getMlTripGroupCount(); i++) {
                            total += mainList.getMlTripGroup(i).getDataCount();
                            if (total > 2) {
                                break;
                            }
                        }

                        if (total > 2) {
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(75, getActivity()));
                            footerView.setLayoutParams(layoutParams);
                            tripListView.addFooterView(footerView);
                        } else if (total > 0) {
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(200, getActivity()));
                            footerView.setLayoutParams(layoutParams);
                            tripListView.addFooterView(footerView);
                        }

                        // Runs after the list has been laid out: it shows the history header and
                        // scrolls to position 0 with a top offset of minus 50 dp, which pulls the
                        // first row 50 dp above the top edge, then makes the list visible.
                        tripListView.post(new Runnable() {
                            @Override
                            public void run() {
                                historyHeader.setVisibility(View.VISIBLE);
                                historyHeader.setBackgroundColor(TravelUtils.getColorById(R.color.trip_history_back));
                                tripListView.setSelectionFromTop(0, 0 - DisplayUtil.dipToPx(50, getActivity()));
                                tripListView.setVisibility(View.VISIBLE);
                            }
                        });

                        showContent();
                    }
                    break;
                case 2:
                    showNotLogin();
                    break;
                default:
                    showLoadFail();
                    break;
            }
        } else {
            showLoadFail();
        }
    }

    /**
     * Weather is shown only when both the icon URL and the text are non-empty; otherwise the
     * weather failure row is shown. The success branch also resets the location rows to visible,
     * and the location check at the end may switch them back to the failure row.
     */
    public void showHeader(TaResponse.MLHeader data) {

        if (data.hasMlHeaderWeather()) {
            TaResponse.MLHeaderWeather mlHeaderWeather = data.getMlHeaderWeather();
            if (TextUtils.isEmpty(mlHeaderWeather.getIcon())
                    || TextUtils.isEmpty(mlHeaderWeather.getText())) {
                showWeatherFail();
            } else {
                temperatureText.setText(String.valueOf(mlHeaderWeather.getText()));
                com.baidu.cloudsdk.common.a.e.a().a(getActivity(),
                        Uri.parse(mlHeaderWeather.getIcon()), new com.baidu.cloudsdk.common.a.a_2.b() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                if (weatherIconView != null && getActivity() != null) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            weatherIconView.setBackground(new BitmapDrawable(
                                                    getActivity().getResources(), bitmap));
                                        } else {
                                            weatherIconView.setBackgroundDrawable(new BitmapDrawable(
                                                    getActivity().getResources(), bitmap));
                                        }
                                    }
                                }
                            }
                        });
                weatherInfoLayout.setVisibility(View.VISIBLE);
                locInfoLayout.setVisibility(View.VISIBLE);
                weatherFailedLayout.setVisibility(View.GONE);
                locFailedLayout.setVisibility(View.GONE);
            }
        } else {
            showWeatherFail();
        }

        // An absent or empty location shows the location failure row; otherwise the address text
        // is set and the row visibility is left as it stands.
        if (!data.hasLoc() || TextUtils.isEmpty(data.getLoc())) {
            showLocationFail();
        } else {
            locAddressText.setText(data.getLoc());
        }
    }

    private void lockScrollTracking() {
        this.scrollLocked = true;
    }

    private void lockScrollTrackingAgain() {
        this.scrollLocked = true;
    }

    /**
     * The slide animations are created here. The scroll listener does two things: when scrolling
     * stops, it moves the date bar to the day of the first visible group; while scrolling, it
     * tracks direction using an offset in which each item before the first visible one counts as
     * 200 dp.
     */
    public void initScrollListener() {
        slideDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        slideDownAnim.setDuration(200);
        slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        slideUpAnim.setDuration(200);

        int itemHeight = DisplayUtil.dipToPx(200, getContext());
        int compensation = DisplayUtil.dipToPx(20, getContext());
        this.tripListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView mainListView, int scrollState) {
                // dayGroups is null before the first non-empty load. The first visible list
                // position goes through getGroupIndex and getDay to find the date that the bar
                // should select.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && dayGroups != null) {
                    int firstIndex = dayGroups.getGroupIndex(tripListView.getFirstVisiblePosition());
                    long day = dayGroups.getDay(firstIndex);
                    tripDateBar.selectDate(day);
                }
            }

            @Override
            public void onScroll(AbsListView mainListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View view = mainListView.getChildAt(0);

                if (view != null) {
                    // Example: with 200 dp equal to 600 px, a first visible item at position 3
                    // whose top is at -150 px gives -150 - 1800 = -1950.
                    int offset = view.getTop() - firstVisibleItem * itemHeight;

                    // Positions 0 and 1 are the spacer and history headers; there, and while
                    // locked or busy, only the offset is recorded, so the next comparison starts
                    // from a fresh value.
                    if (firstVisibleItem <= 1) {
                        lastScrollY = offset;
                        return;
                    }

                    if (scrollLocked) {
                        lastScrollY = offset;
                        return;
                    }

                    if (scrollBusy) {
                        lastScrollY = offset;
                        return;
                    }

                    scrollBusy = true;

                    // A 5 px band keeps small jitter from flipping direction. While not scrolling
                    // up, with last offset -1000, an offset of -1004 stays down and -1006 turns
                    // up. Once up, any offset below -1006 + 5 keeps it up.
                    boolean isScrollingUp = scrollingUp ? offset < lastScrollY + 5 : offset < lastScrollY - 5;

                    if (isScrollingUp != scrollingUp) {
                        scrollOffsetSnapshot = offset;
                    }

                    lastScrollY = offset;
                    scrollingUp = isScrollingUp;
                    scrollBusy = false;
                }
            }
        });
    }

    /**
     * Fills the suggestion footer according to the list size. With one suggestion only the first
     * slot is shown; with two, both are shown. With three or more, the refresh row appears and two
     * random distinct indexes are bound. An empty list removes the footer. The footer is added
     * only when the list has no footers at all.
     */
    public void refreshSugs() {
        boolean lastItemVisible = tripListView.getLastVisiblePosition() == tripListView.getChildCount() - 1;

        switch (sugList.size()) {
            case 0:
                tripListView.removeFooterView(sugFooter);
                break;
            case 1:
                sugRefreshLayout.setVisibility(View.GONE);
                sugItem2.setVisibility(View.GONE);
                bindSugView(sugItem1, sugList.get(0), lastItemVisible);
                break;
            case 2:
                sugRefreshLayout.setVisibility(View.GONE);
                sugItem2.setVisibility(View.VISIBLE);
                bindSugView(sugItem1, sugList.get(0), lastItemVisible);
                bindSugView(sugItem2, sugList.get(1), lastItemVisible);
                break;
            default:
                sugRefreshLayout.setVisibility(View.VISIBLE);
                sugItem2.setVisibility(View.VISIBLE);
                int[] index = pickRandomIndexes(sugList.size());
                bindSugView(sugItem1, sugList.get(index[0]), lastItemVisible);
                bindSugView(sugItem2, sugList.get(index[1]), lastItemVisible);
                break;
        }

        if (tripListView.getFooterViewsCount() == 0) {
            tripListView.addFooterView(sugFooter);
        }
    }

    /**
     * Returns two distinct indexes below count, each different from the index that slot showed
     * last time. Example with count 3 after a previous pick of 0 and 1: the first index must be 1
     * or 2; if it is 2, the second must avoid both 2 and 1, which leaves 0. refreshSugs calls this
     * only with three or more suggestions.
     */
    private int[] pickRandomIndexes(int count) {

        Random rand;

        if (count >= 2) {
            rand = new Random();
            int first = 0;

            // Each loop starts at 0 and draws again while the value is excluded. On the first
            // rotation both previous picks are -1, so the first slot gets 0 without drawing.
            for (first = 0; first == lastIndex1; first = rand.nextInt(count)) {
            }

            int second = 0;
            for (second = 0; second == first || second == lastIndex2; second = rand.nextInt(count)) {
            }

            lastIndex1 = first;
            lastIndex2 = second;
            return (new int[]{first, second});
        } else {
            return (new int[]{0, 1});
        }
    }

    /**
     * Binds one suggestion into a reused slot view: it logs the uid, sets the icon, name and
     * description, opens the place detail through the open API handler when a uid exists, and
     * opens the add page with the place as destination. The slot then fades in.
     */
    private void bindSugView(View v, final TaResponse.MLSug sugData, boolean showAnim) {
        ControlLogStatistics.getInstance().addArg("uid", sugData.getUid());
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.recommendShow");
        AsyncImageView sugImage = (AsyncImageView) v.findViewById(R.id.trip_sug_icon);
        TextView sugName = (TextView) v.findViewById(R.id.trip_sug_name);
        TextView sugDesc = (TextView) v.findViewById(R.id.trip_sug_desc);
        View sugAdd = v.findViewById(R.id.trip_sug_add);
        View sugLayout = v.findViewById(R.id.sug_goto_poi);

        // With no uid the click listener is cleared, because the slot is reused and would
        // otherwise keep the previous suggestion's link.
        if (TextUtils.isEmpty(sugData.getUid())) {
            sugLayout.setOnClickListener(null);
        } else {
            final String uid = "baidumap://map/place/detail?uid=" + sugData.getUid();

            sugLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenApiUrlHandler handler = new OpenApiUrlHandler(
                            new ActivityEntry(getActivity()));
                    handler.handleUrl(uid);
                }
            });
        }

        sugImage.setImageUrl(sugData.getIcon());
        sugName.setText(sugData.getName());
        sugDesc.setText(sugData.getDesc());

        sugAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("end_uid", sugData.getUid());
                bundle.putString("end_name", sugData.getName());
                ControlLogStatistics.getInstance().addArg("uid", sugData.getUid());
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.recommendAdd");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TripAddPage.class.getName(), bundle);
            }
        });

        v.startAnimation(alphaAnim);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * A successful delete reloads the whole list so the cards, the day index and the footers are
     * rebuilt from the server.
     */
    public void onDeleteResult(SettingResultListener.SettingResult result) {
        if (result.hasResponse()) {
            int error = result.getResponse().getDataResult().getError();
            if (error == 0) {
                MToast.show(getActivity(), "");
                reloadTrips();
            } else {
                MToast.show(getActivity(), "");
            }
        } else {
            MToast.show(getActivity(), "");
        }
    }

    /**
     * Unlike a failed delete, a reminder update with no response switches the page to the load
     * failure frame instead of only showing a toast.
     */
    public void onRemindUpdateResult(SettingResultListener.SettingResult result) {
        if (result.hasResponse()) {
            int error = result.getResponse().getDataResult().getError();
            if (error == 0) {
                MToast.show(getActivity(), "更新提醒成功");
                reloadTrips();
            } else {
                MToast.show(getActivity(), "");
            }
        } else {
            showLoadFail();
        }
    }

    /**
     * Handles the reply to joining a shared trip. A successful call with a missing result or
     * content returns silently. On error 0, the tip type and text come from the edit info and are
     * shown only when the text is non-empty. Any other error, or a failed call, shows the server
     * message when there is one and logs a join failure.
     */
    private void onShareJoinResult(SettingResultListener.SettingResult result) {
        int type = 0;
        TaResponse.TaResult errorInfo = result.hasResponse() ? result.getResponse().getDataResult() : null;
        TaResponse.TaContent data = result.hasResponse() ? result.getResponse().getDataContent() : null;
        if (result.success && (data == null || errorInfo == null)) {
            return;
        }
        String content = "";
        if (result.success) {
            TaResponse.UpdateInfo editInfo = data.getEditInfo();
            if (editInfo == null) {
                return;
            }

            int error = errorInfo.getError();
            switch (error) {
                case 0:
                    if (editInfo.hasTipsType()) {
                        type = editInfo.getTipsType();
                    }

                    if (editInfo.hasTipsContent()) {
                        content = editInfo.getTipsContent();
                    }

                    if (content != null && !TextUtils.isEmpty(content)) {
                        showShareTip(type, content);
                    }

                    break;
                default:
                    if (!TextUtils.isEmpty(errorInfo.getMsg())) {
                        content = errorInfo.getMsg();
                    }
                    showShareTip(type, content);
                    ControlLogStatistics.getInstance().addLog("TripSharePG.jionFail");
                    break;
            }
        } else {
            if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getMsg())) {
                content = errorInfo.getMsg();
            }
            showShareTip(type, content);
            ControlLogStatistics.getInstance().addLog("TripSharePG.jionFail");
        }
    }

    /**
     * Clearing this before the share dialog appears makes sure later resumes do not offer the same
     * invitation again.
     */
    private void clearPendingShare() {
        if (pendingShareBundle != null) {
            pendingShareBundle = null;
        }
    }

    /**
     * Tip type 2 shows a toast and reloads at once; type 1 shows a dialog whose OK button reloads;
     * any other type only shows the toast.
     */
    private void showShareTip(int tipsType, String content) {
        if (tipsType == 2) {
            MToast.show(content);
            reloadTrips();
            ControlLogStatistics.getInstance().addLog("TripSharePG.jionOk");
        } else if (tipsType == 1) {
            showOkDialog(content);
            ControlLogStatistics.getInstance().addLog("TripSharePG.jionYes");
        } else {
            MToast.show(content);
        }
    }

    /**
     * The list is reloaded only when the user presses OK, not when the dialog is dismissed some
     * other way.
     */
    private void showOkDialog(String content) {
        BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        reloadTrips();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onResume() {

        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            JSONObject args = new JSONObject();
            String mFrom = bundle.getString("sourceFrom");
            if (mFrom != null) {
                try {
                    args.put("from", mFrom);
                } catch (JSONException e) {
                }
            }
            ControlLogStatistics.getInstance().addLogWithArgs(
                    "TripHelperListPG.show", args);
        }
        long curTime = System.currentTimeMillis() / 1000;
        UserCenterPrefs.getInstance().setBmtaLastRequestTime(curTime);
        postRefreshEvent();
        // Relaunch arguments mark the next pass as a first resume and are consumed here, so they
        // act only once.
        if (getRelaunchedArgs() != null) {
            firstResume = true;
            setRelaunchedArgs(null);
        }
        // On a first resume, the page arguments become the pending share unless one is already
        // waiting; on later resumes any pending share is dropped.
        if (firstResume) {
            if (pendingShareBundle == null) {
                pendingShareBundle = bundle;
            }
        } else {
            if (pendingShareBundle != null) {
                pendingShareBundle = null;
            }
        }
        if (pendingShareBundle != null) {
            if (pendingShareBundle.containsKey("share_key")) {
                // When logged in, the invitation dialog is shown and firstResume cleared. When not
                // logged in, firstResume stays true and the login page opens, so the same bundle
                // is handled on the resume after a successful login.
                if (AccountManager2.getInstance().isLogin()) {
                    if (firstResume) {
                        String btn = getResources().getString(R.string.dlg_ok);
                        String dialogContent = "";
                        handleShareBundle(pendingShareBundle, btn, dialogContent);
                        firstResume = false;
                    }
                } else {
                    firstResume = true;
                    goLogin(true);
                }
            }
        }

        // When the lead overlay should be shown, the list is loaded only after the user taps it
        // away.
        if (GlobalConfig.getInstance().shouldShowShowTALead()) {
            final View lead = rootView.findViewById(R.id.ta_lead_View);
            lead.setVisibility(View.VISIBLE);
            lead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lead.setVisibility(View.GONE);
                    loadTripData();
                }
            });
        } else {
            loadTripData();
        }
    }

    /**
     * Runs on every resume: it turns off the schedule tools preference and posts a
     * BarrageUpdateEvent.
     */
    private void postRefreshEvent() {
        UserCenterPrefs.getInstance().setScheduleToolsEnabled(false);
        BMEventBus.getInstance().post(new BarrageUpdateEvent());
    }

    /**
     * Shows the join dialog only for the share key from_trip_share. A non-empty dialogContent
     * replaces the message from the bundle. With no network, the OK button shows the dialog again
     * with a retry message and an empty button label; with a network, it sends the join request,
     * whose reply comes back as REQ_ADD_SHARE.
     */
    private void handleShareBundle(final Bundle bundle, String btn, String dialogContent) {
        clearPendingShare();
        ControlLogStatistics.getInstance().addLog("TripSharePG.jion");
        String shareKey = bundle.getString("share_key");
        String shareContent = bundle.getString("content");
        final String shareId = bundle.getString("shareid");
        if (!TextUtils.isEmpty(dialogContent)) {
            shareContent = dialogContent;
        }

        if (shareKey.equals("from_trip_share")) {
            BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                    .setMessage(shareContent)
                    .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (NetworkUtil.isNetworkAvailable(getContext())) {
                                TripRequests.getInstance().requestAddShare(shareId);
                                ControlLogStatistics.getInstance().addLog("TripSharePG.jionClick");
                            } else {
                                handleShareBundle(bundle, "", "网络开小差，请重新尝试");
                                ControlLogStatistics.getInstance().addLog("TripSharePG.jionRetry");
                            }
                        }
                    })
                    .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ControlLogStatistics.getInstance().addLog("TripSharePG.jionCancel");
                        }
                    })
                    .create();
            dialog.show();
        }
    }


    /**
     * A logged-in user gets a new request unless the page was reached by navigating back, and even
     * then when TripRequests asks for a refresh, as goLogin does. The flag is cleared before the
     * request. Registering the page as the view comes last and happens on every path, including
     * the not-logged-in one.
     */
    private void loadTripData() {
        if (AccountManager2.getInstance().isLogin()) {
            if (!isNavigateBack() || TripRequests.getInstance().getShouldRefreshHomePage()) {
                TripRequests.getInstance().setShouldRefreshHomePage(false);
                showProgress("");
                requestStartTime = System.currentTimeMillis();
                TripRequests.getInstance().requestTripList();
                // When an earlier load built the day index, the date bar is moved back to the day
                // of list position 0 while the new request is in progress.
                if (tripListView != null && dayGroups != null) {
                    int index = dayGroups.getGroupIndex(0);
                    long day = dayGroups.getDay(index);
                    tripDateBar.selectDate(day);
                }
            }

            titleSyncView.setVisibility(View.VISIBLE);
        } else {
            showNotLogin();
        }
        TripRequests.getInstance().setView(this);
    }

    @Override
    public void onPause() {
        long curTime = System.currentTimeMillis();
        int time = (int) ((curTime - pageStartTime) / 1000);
        ControlLogStatistics.getInstance().addArg("time", time);
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.stayTime");
        super.onPause();
        TripRequests.getInstance().clearView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.phonehome");
        if (parentContainer != null && moreLayout != null) {
            parentContainer.removeView(moreLayout);
        }
        LightMapManager.getInstance().setStyleMode(0);
        super.onDestroy();
    }

    @Override
    public void onResult(SettingResultListener.SettingResult result) {
        dismissProgress();

        switch (result.getRequestType()) {
            case REQ_LIST:
                handleListResult(result);
                break;
            case REQ_DELETE_TRAVEL:
                onDeleteResult(result);
                break;
            case REQ_UPDATE_TRIP_REMIND:
                onRemindUpdateResult(result);
                break;
            case REQ_UPDATE_SETTING:
                if (result.hasResponse() && result.getResponse().getDataResult().getError() == 0) {
                    MToast.show(getActivity(), "设置保存成功");
                } else {
                    MToast.show(getActivity(), "");
                }
                break;
            case REQ_ADD_SHARE:
                onShareJoinResult(result);
                break;

            case REQ_DELETE_RECOMMEND:
                onEditInfoResult(result);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the given bundle with requestDeleteRecommend; the reply arrives as
     * REQ_DELETE_RECOMMEND and is handled by onEditInfoResult.
     */
    public void startShare(Bundle bundle) {
        TripRequests.getInstance().requestDeleteRecommend(bundle);
    }

    /**
     * On success with edit info, builds a TripLabel whose label is the trip id and whose detail is
     * the suggested point uid, each only when present, and adds it to the adapter;
     * handleListResult clears these on every load.
     */
    public void onEditInfoResult(SettingResultListener.SettingResult result) {
        if (result.hasResponse()) {
            int error = result.getResponse().getDataResult().getError();
            if (error == 0) {
                if (result.getResponse().getDataContent().hasEditInfo()) {
                    TripLabel info = new TripLabel();
                    TaResponse.UpdateInfo editInfo = result.getResponse().getDataContent().getEditInfo();
                    if (editInfo != null) {
                        if (editInfo.hasTripId()) {
                            info.label = editInfo.getTripId();
                        }

                        if (editInfo.hasSugPointUid()) {
                            info.detail = editInfo.getSugPointUid();
                        }
                    }
                    if (tripAdapter != null) {
                        tripAdapter.addTripInfo(info);
                    }
                }

            } else {
                MToast.show(getActivity(), "");
            }
        } else {
            MToast.show(getActivity(), "");
        }
    }

    /**
     * Places the floating menu next to the tapped card and binds its buttons to the given trip. It
     * is attached to parentContainer after the current layout pass. If no position above the page
     * top can be found, the menu is not shown.
     */
    public void showMoreMenu(View v, final TaResponse.MLTrip data) {
        v.requestFocus();
        parentContainer = (ViewGroup) this.rootView.getParent();

        int[] viewPosition = new int[2];
        int[] rootPosition = new int[2];
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.getLocationInWindow(viewPosition);
        rootView.getLocationInWindow(rootPosition);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // x puts the card 142 dp from the right edge of the screen. y is the card's window
        // position minus the root's plus 12 dp; for example, a view at 900 px in a root at 100 px
        // gives 800 px plus 12 dp.
        int x = DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dipToPx(142, getContext());
        int rightMargin = DisplayUtil.dipToPx(32, getContext());
        int y = viewPosition[1] - rootPosition[1] + DisplayUtil.dipToPx(12, getContext());
        // A non-positive y means the view's window position could not be used, so the top offsets
        // of fixed ancestor levels are added instead; if that walk fails or still gives zero or
        // less, the menu is not opened.
        if (y <= 0) {
            try {
                View parentView = (View) v.getParent().getParent().getParent();
                int tmp = parentView.getTop();
                parentView = (View) v.getParent().getParent().getParent().getParent().getParent();
                y = parentView.getTop() + tmp + DisplayUtil.dipToPx(22, getContext());
            } catch (Exception e) {
            }
            if (y <= 0) {
                return;
            }
        }

        params.setMargins(x, y, rightMargin, 0);
        moreInfoCard.setLayoutParams(params);
        if (data.getIsRemind() == 0) {
            moreChecked.setBackgroundResource(R.drawable.trip_card_more_unchecked);
        } else {
            moreChecked.setBackgroundResource(R.drawable.trip_card_more_checked);
        }

        // The remind toggle is offered only for regular trip types, together with its divider. It
        // sends the opposite of the trip's current flag. Turning reminders on is blocked with a
        // dialog that points to the settings page when the stored settings have both SMS and push
        // reminders off.
        if (TravelUtils.isRegularTripType(data.getTripType())) {
            remindButton.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean currentIsRemind = data.getIsRemind() == 0 ? false : true;

                    if (!currentIsRemind) {
                        ControlLogStatistics.getInstance().addArg("", 1);
                        TaResponse.UpdateRCInfo rcInfo = TaDataManager.getInstance().getUpdateRcInfo2();
                        // When no settings info is stored, the request goes ahead, since the check
                        // needs rcInfo to be non-null.
                        if (rcInfo != null && rcInfo.getSmsRemind() == 0 && rcInfo.getPushRemind() == 0) {
                            BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                                    .setMessage(R.string.ta_open_remind_tip)
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                                                    TravelRemindSettingPage.class.getName());
                                            ControlLogStatistics.getInstance().addLog(
                                                    "TripHelperListPG.remindOpen");
                                        }
                                    })
                                    .setNegativeButton(
                                            R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ControlLogStatistics.getInstance().addLog(
                                                            "TripHelperListPG.remindCancel");
                                                }
                                            })
                                    .create();
                            dialog.show();
                            ControlLogStatistics.getInstance().addLog("TripHelperListPG.remindError");
                            return;
                        }
                    } else {
                        ControlLogStatistics.getInstance().addArg("", 0);
                    }

                    ControlLogStatistics.getInstance().addArg("", data.getTripId());
                    ControlLogStatistics.getInstance().addLog("TripHelperListPG.remind");

                    moreLayout.setVisibility(View.GONE);
                    if (parentContainer != null) {
                        parentContainer.removeView(moreLayout);
                    }

                    TripRequests.getInstance().requestUpdateTripRemind(data.getTripId(), currentIsRemind ? 0 : 1);
                }
            });
        } else {
            remindButton.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        }

        // Edit closes the menu and opens the edit page with the fields from buildEditBundle for
        // this trip.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.edit", TravelUtils.createJsonArg("type", data.getTripType()));

                moreLayout.setVisibility(View.GONE);
                if (parentContainer != null) {
                    parentContainer.removeView(moreLayout);
                }

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TripEditPage.class.getName(),
                        buildEditBundle(data));
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.delete", TravelUtils.createJsonArg("type", data.getTripType()));
                // A non-repeating trip asks for confirmation and then deletes it; a repeating trip
                // opens the repeat popup, which lets the user choose between all occurrences and
                // this one.
                if (data.getIsRepeat() == 0) {
                    BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                            .setTitle(R.string.normal_tip_title)
                            .setMessage(R.string.delete_trip_warning)
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    moreLayout.setVisibility(View.GONE);
                                    if (parentContainer != null) {
                                        parentContainer.removeView(moreLayout);
                                    }

                                    TripRequests.getInstance().requestDeleteTrip(data.getTripId());
                                }
                            })
                            .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    showRepeatMenu(data);
                }

            }
        });

        // Posting defers the attach until after the current layout pass. The menu is removed from
        // any previous parent first, since Android throws when a view that already has a parent is
        // added again.
        parentContainer.post(new Runnable() {
            @Override
            public void run() {
                moreLayout.setVisibility(View.VISIBLE);
                ViewGroup viewParent = (ViewGroup) moreLayout.getParent();
                if (viewParent != null) {
                    viewParent.removeView(moreLayout);
                }
                parentContainer.addView(moreLayout);
            }
        });
    }

    /**
     * Builds edit page arguments according to trip type. Type 3 reads train info and point names,
     * type 4 reads flight info, and all other types read generic start and end points with
     * reminder and repeat data; repeat is stored as a string. The shared keys written after the
     * branch overwrite title with the same value.
     */
    private Bundle buildEditBundle(final TaResponse.MLTrip data) {
        Bundle bundle = new Bundle();
        long type = data.getTripType();
        if (type == 3L) {
            bundle.putString("train_num", data.getTrainInfo().getTrainNo());
            bundle.putString("start_place", data.getStartPoint().getCityName());
            bundle.putString("end_place", data.getEndPoint().getCityName());
            bundle.putString("start_port", data.getStartPoint().getName());
            bundle.putString("end_port", data.getEndPoint().getName());
            bundle.putLong("plane_start_time", data.getStartTime());
            bundle.putLong("plane_end_time", data.getArrivalTime());
            bundle.putLong("sub_trip_type", data.getSubTripType());
            bundle.putString("trip_seat_num", data.getTrainInfo().getTrainSeatNo());
            bundle.putString("trip_carriage_num", data.getTrainInfo().getRailwayCarriage());
        } else if (type == 4L) {
            bundle.putString("start_place", data.getFlightInfo().getDepartCityName());
            bundle.putString("end_place", data.getFlightInfo().getArrivalCityName());
            bundle.putString("start_port", data.getFlightInfo().getDepartAirportName());
            bundle.putString("end_port", data.getFlightInfo().getArrivalAirportName());
            bundle.putString("start_port_short", data.getFlightInfo().getDepartAirportNameAbbrev());
            bundle.putString("end_port_short", data.getFlightInfo().getArrivalAirportNameAbbrev());
            bundle.putString("start_terminal", data.getFlightInfo().getDepartTerminalName());
            bundle.putString("end_terminal", data.getFlightInfo().getArrivalTerminalName());
            bundle.putString("flight_no", data.getFlightInfo().getFlightNo());
            bundle.putString("airline", data.getFlightInfo().getAirline());
            bundle.putLong("plane_start_time", data.getFlightInfo().getDepartTime());
            bundle.putLong("plane_end_time", data.getFlightInfo().getArrivalTime());
            bundle.putString("start_port_code", data.getFlightInfo().getDepartAirportCode());
            bundle.putString("end_port_code", data.getFlightInfo().getArrivalAirportCode());
            bundle.putLong("sub_trip_type", data.getSubTripType());
        } else {
            bundle.putLong("start_time", data.getStartTime());
            bundle.putLong("arrival_time", data.getArrivalTime());
            bundle.putString("title", data.getTitle());
            bundle.putString("start_type", data.getStartPoint().getPointType());
            bundle.putString("end_type", data.getEndPoint().getPointType());
            bundle.putString("start_name", data.getStartPoint().getName());
            bundle.putString("end_name", data.getEndPoint().getName());
            bundle.putString("start_loc", data.getStartPoint().getLoc());
            bundle.putString("end_loc", data.getEndPoint().getLoc());
            bundle.putString("start_uid", data.getStartPoint().getUid());
            bundle.putString("end_uid", data.getEndPoint().getUid());
            bundle.putInt("is_remind", data.getIsRemind());
            bundle.putString("repeat", String.valueOf(data.getIsRepeat()));
            bundle.putLong("repeat_timestamp", data.getRepeatTimestamp());
        }
        bundle.putString("type", "edit");
        bundle.putString("trip_id", data.getTripId());
        bundle.putLong("time_type", data.getTimeType());
        bundle.putLong("trip_type", type);
        bundle.putString("remark", data.getRemark());
        bundle.putString("title", data.getTitle());
        bundle.putString("title_type", data.getTitleType());
        return bundle;
    }

    /**
     * Shows the failure frame and hides the add button; the weather and location rows are set to
     * their failure states too, so no stale header data stays visible.
     */
    public void showLoadFail() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.fail");
        showFailures();
        addIcon.setVisibility(View.GONE);
        loadFailFrame.setVisibility(View.VISIBLE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.GONE);
    }

    /**
     * Hides all three status frames and shows the settings and add buttons; showEmpty,
     * showNotLogin and showLoadFail each make one of the frames visible.
     */
    public void showContent() {
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.GONE);
        titleSyncView.setVisibility(View.VISIBLE);
        addIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty frame, colours the history header, fills the weather header from mainList,
     * and shows a dimmed share button that cannot be clicked. It reads mainList, so it must run
     * after handleListResult has set it.
     */
    public void showEmpty() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.nullShow");
        addIcon.setVisibility(View.VISIBLE);
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.GONE);
        noContentFrame.setVisibility(View.VISIBLE);
        historyHeader.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));

        if (mainList.hasMlHeader()) {
            showHeader(mainList.getMlHeader());
        }

        updateTitleBar(1);
        View addTipLayout = rootView.findViewById(R.id.trip_uncontent_add_bt);
        addTipLayout.setVisibility(View.GONE);
        addTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.nullAddtrip");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TripAddPage.class.getName(), bundle);
            }
        });
    }

    /**
     * Shows the login frame and hides the add, settings and share buttons. Its login button starts
     * SMS login, which also marks the list for refresh on return.
     */
    public void showNotLogin() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.noLogin");
        addIcon.setVisibility(View.GONE);
        loadFailFrame.setVisibility(View.GONE);
        notLoginFrame.setVisibility(View.VISIBLE);
        noContentFrame.setVisibility(View.GONE);
        titleSyncView.setVisibility(View.GONE);
        updateTitleBar(2);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.login");
                goLogin(true);
            }
        });
    }

    public void showFailures() {
        showWeatherFail();
        showLocationFail();
    }

    public void showWeatherFail() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.weatherFail");
        weatherInfoLayout.setVisibility(View.GONE);
        weatherFailedLayout.setVisibility(View.VISIBLE);
    }

    public void showLocationFail() {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.locationFail");
        locInfoLayout.setVisibility(View.GONE);
        locFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is created lazily once and reused. It is shown only while the activity exists and
     * is not finishing, and any exception from show is ignored.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setMessage(message);
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when no dialog has been created yet, so reply handlers can call it whether or
     * not a progress dialog was shown.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a fresh list request without the login or navigation checks done in loadTripData; the
     * reply goes to whatever view is registered.
     */
    private void reloadTrips() {
        showProgress("");
        requestStartTime = System.currentTimeMillis();
        TripRequests.getInstance().requestTripList();
    }

    /**
     * Leaves without action when the activity or cached context is missing, and shows a toast when
     * there is no network. Otherwise it sets the refresh flag so that loadTripData requests again
     * on return, then starts SMS or password login; every call in this class passes true.
     */
    private void goLogin(boolean isSMSLogin) {
        if (getActivity() == null || AppContextHolder.getCachedContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
            MToast.show(AppContextHolder.getCachedContext(), R.string.no_network_txt);
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra("src", "trip_assistant");
            if (isSMSLogin) {
                intent.setClass(getActivity(), SmsLoginActivity.class);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
            }
            TripRequests.getInstance().setShouldRefreshHomePage(true);
            startActivity(intent);
        }

    }

    /**
     * Mode 0 shows a fully opaque, clickable share button and applies the red dot preference. Mode
     * 1 shows it at alpha 0x99 out of 0xFF, not clickable and without the dot. Any other value
     * hides it.
     */
    private void updateTitleBar(int header) {
        if (header == 0) {
            titleEditView.setVisibility(View.VISIBLE);
            titleEditView.setBackgroundResource(R.drawable.ta_title_share);
            titleEditView.getBackground().setAlpha(0xFF);
            titleEditView.setClickable(true);
            updateShareVisibility();
        } else if (header == 1) {
            titleEditView.setVisibility(View.VISIBLE);
            titleEditView.setBackgroundResource(R.drawable.ta_title_share);
            titleEditView.getBackground().setAlpha(0x99);
            titleEditView.setClickable(false);
            shareEditPoint.setVisibility(View.GONE);
        } else {
            titleEditView.setVisibility(View.GONE);
            titleEditView.setClickable(false);
            shareEditPoint.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built first, because showAtLocation uses the repeatPopupWindow that it assigns;
     * the more menu is closed before the popup appears at the bottom centre.
     */
    private void showRepeatMenu(final TaResponse.MLTrip data) {
        ControlLogStatistics.getInstance().addLog("TripHelperListPG.repeatShow");
        showRepeatPopup(data);

        this.moreLayout.setVisibility(View.GONE);
        if (this.parentContainer != null) {
            this.parentContainer.removeView(this.moreLayout);
        }

        this.repeatPopupWindow.showAtLocation(this.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing if no popup has been built yet.
     */
    private void dismissRepeatPopup() {
        if (repeatPopupWindow != null) {
            repeatPopupWindow.dismiss();
        }
    }
}
