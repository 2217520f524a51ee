/*
 * Hosts an edit form for an existing trip inside a page. It fills the child form from the trip
 * passed in, or from saved page state when the user navigates back here, and sends the edited trip
 * to the server when the form is submitted. A submitted repeating trip is sent at once as a
 * single-occurrence edit when its date changed or a time is missing. Otherwise it waits on a
 * bottom popup that asks whether to change every repeat or just this one. While resumed, the page
 * is registered with the request singleton as the result receiver, and each server error code
 * becomes a toast and a log entry. Login state decides whether the form or a login prompt shows,
 * and whether leaving asks for confirmation.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;
import com.baidu.baidumaps.ugc.travelassistant.widget.TripTimeFragment;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.ContextHolder;
import com.baidu.sapi2.ui.activity.LoginActivity;

/**
 * 行程编辑页面
 */
public class TripEditPage extends BaseGPSOffPage implements OnClickListener, SettingResultListener {
    /**
     * Inflated only once and kept across later onCreateView calls, so view lookups in initViews
     * run against the same tree each time.
     */
    private View rootView;
    private LinearLayout unloginLayout;
    private RelativeLayout mainLayout;
    private TextView loginButton;
    private TextView titleText;
    private View syncButton;
    private View editButton;
    private PopupWindow repeatPopup;
    private RelativeLayout repeatPopupView;
    private TextView affectAllView;
    private TextView affectOneView;
    private TextView cancelView;
    /**
     * Created in the constructor, so the same form instance survives view recreation;
     * loadArguments fills it before setupTripForm attaches it.
     */
    private AddTripFragment2 tripForm;
    /**
     * Reset on every onCreateView; onPause measures the stay time from it.
     */
    private long startTimeMillis = 0;
    /**
     * Captured from getActivity in onCreateView; toasts and the discard dialog use it, so they
     * need the view to have been created first.
     */
    private Context context;

    /**
     * Passed to startActivityForResult, but onActivityResult does not check it and simply rechecks
     * the login state.
     */
    private static int REQUEST_LOGIN = 222;

    public TripEditPage() {
        tripForm = new AddTripFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startTimeMillis = System.currentTimeMillis();
        context = getActivity();
        // A second creation reuses the first inflated tree instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_new_add_page2, container, false);
        }
        ControlLogStatistics.getInstance().addLog("TripEditPG.show");
        ControlLogStatistics.getInstance().addLog("TripEditPG.tabPlace");
        // The form is filled before it is committed into the layout, and views are bound only
        // after rootView exists.
        loadArguments();
        setupTripForm();
        initViews();
        return rootView;
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
		// When returning from a later page, the form restores its saved state from the backward
		// arguments instead of the original trip info.
		if (isNavigateBack()) {
			Bundle arguments = getBackwardArguments();
			tripForm.restorePageState(arguments);
		} else {
            Bundle tripInfo = getArguments();
            tripForm.restoreTripInfo(tripInfo);
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        bindLoginViews();
        initTitleBar();
        updateLoginState();
    }

    /**
     * 添加行程表单
     */
    private void setupTripForm() {
        // The form replaces whatever sits in trip_add_main_layout; commit only schedules the
        // transaction, so the form is not attached yet when this method returns.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.trip_add_main_layout, tripForm);
        transaction.commit();
        // 表单提交按钮监听事件
        tripForm.setListener(new AddTripFragment2.TripSubmitListener() {
            @Override
            public void onSubmit(final TripInfo trip) {
                // 重复行程弹出重复类型的选择框
                final String repeat = trip.getRepeat();
                // A repeat value of "1" marks a repeating trip; an empty or any other value takes
                // the else branch and sends a plain edit without setting the modify type.
                if(!TextUtils.isEmpty(repeat) && repeat.equals(String.valueOf(1))) {
                    // 行程日期被修改或时间缺失时只修改本条行程
                    if(tripForm.getDetailWidget() != null) {
                        // The detail widget is cast to TripTimeFragment; both times are later
                        // multiplied by 1000, so they are held in seconds.
                        long timeAdd = ((TripTimeFragment) tripForm.getDetailWidget()).editTimeMillis;
                        long timeEdit;
                        // Time type 1 compares the start time; any other type compares the arrival
                        // time.
                        if (trip.getTimeType() == 1) {
                            timeEdit = trip.getStartTime();
                        } else {
                            timeEdit = trip.getArrivalTime();
                        }
                        // Example: if the form's time and the submitted time both format to the
                        // same month and day but differ in hour, the dates match and the popup
                        // shows; a different day sends a single edit at once. Only month and day
                        // are compared, so the same date in another year counts as unchanged.
                        if (timeAdd != 0 && timeEdit != 0) {
                            // startEdit comes from timeAdd and startAdd from timeEdit; the
                            // equality test is symmetric, so the order does not change the
                            // outcome.
                            String startEdit = TravelUtils.formatTime(timeAdd * 1000, "MM月dd日");
                            String startAdd = TravelUtils.formatTime(timeEdit * 1000, "MM月dd日");
                            // 行程日期有变化直接请求网络
                            if (!TextUtils.equals(startEdit, startAdd)) {
                                // Apply type 1 is the same value the popup's only-this-trip choice
                                // sets.
                                trip.setModifyApplyType(1);
                                TripRequests.getInstance().requestFlightTrip(trip,
                                        SettingResultListener.RequestType.REQ_EDIT_TRAVEL, "");
                                return;
                            }
                        } else {
                            // Either time being zero counts as missing, and the edit is applied to
                            // this occurrence only.
                            trip.setModifyApplyType(1);
                            TripRequests.getInstance().requestFlightTrip(trip,
                                    SettingResultListener.RequestType.REQ_EDIT_TRAVEL, "");
                            return;
                        }
                    }
                    // Reached when the dates match or when there is no detail widget.
                    showRepeatPopup(trip);
                } else {
                    TripRequests.getInstance().requestFlightTrip(trip,
                            SettingResultListener.RequestType.REQ_EDIT_TRAVEL, "");
                }
            }
        });
    }

    /**
     * 绑定登录视图
     */
    public void bindLoginViews() {
        // mainLayout is the same container the form is placed in, so hiding it hides the whole
        // form.
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.trip_add_main_layout);
        unloginLayout = (LinearLayout) rootView.findViewById(R.id.trip_unlogin);
        loginButton = (TextView) rootView.findViewById(R.id.trip_unlogin_login_bt);
        loginButton.setOnClickListener(TripEditPage.this);
    }

    /**
     * 标题栏设置
     */
    public void initTitleBar() {
        ImageView backBt = (ImageView) rootView.findViewById(R.id.ugc_title_left_back);
        backBt.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        // The title is fixed text, and the sync and edit title buttons are always hidden on this
        // page.
        titleText.setText("编辑行程");
        syncButton = rootView.findViewById(R.id.ugc_title_sync);
        syncButton.setVisibility(View.GONE);
        editButton = rootView.findViewById(R.id.ugc_title_edit);
        editButton.setVisibility(View.GONE);
    }

    /**
     * 显示登录状态
     */
    public void updateLoginState() {
        boolean login = AccountManager2.getInstance().isLogin();
        // Only hides the form when logged out; showing it again is left to onActivityResult.
        if (!login) {
            // 未登录
            mainLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is hidden when no view has focus.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 确认是否放弃编辑
     */
    public void confirmDiscard() {
        // The positive button leaves the page; the negative button only logs and lets the dialog
        // close.
        ControlLogStatistics.getInstance().addLog("TripEditPG.quitDialog");
        new BMAlertDialog.Builder(context)
                .setMessage("是否放弃编辑行程？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.dialogYes");
                        goBack();
                    }
                })
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("TripEditPG.dialogCancel");
                    }
                })
                .show();
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // An open repeat popup is closed first, so one back press never both closes the popup and
        // leaves the page; true is returned in every branch, so the event is always consumed.
        if (repeatPopup != null && repeatPopup.isShowing()) {
            repeatPopup.dismiss();
        } else {
            boolean login = AccountManager2.getInstance().isLogin();
            if (login) {
                confirmDiscard();
            } else {
                goBack();
            }
        }
        return true;
    }

    @Override
    public void onResult(final SettingResult result) {
        // Only edit results are handled; any other request type is ignored.
        switch (result.getRequestType()) {
        case REQ_EDIT_TRAVEL:
            handleEditResult(result);
            break;
        default:
            break;
        }
    }

    public void handleEditResult(final SettingResult result) {
        // isSuccess false means the request itself failed and shows a network message; true means
        // the server's error code in the data result decides the outcome.
        if (result.isSuccess()) {
            int resError = result.getResponse().getDataResult().getError();
            switch (resError) {
            // On success the refresh flag is set so the home page reloads, and then the page
            // leaves.
            case 0:
                // 行程编辑成功
                TripRequests.getInstance().setShouldRefreshHomePage(true);
                MToast.show(context, "编辑成功");
                goBack();
                break;
            // An expired session switches to the login prompt, the same state as being logged out;
            // after logging in, onActivityResult restores the form.
            case 2:
                ControlLogStatistics.getInstance().addLog("TripEditPG.Failsign");
                MToast.show(context, "登录过期，请重新登录");
                mainLayout.setVisibility(View.GONE);
                unloginLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                ControlLogStatistics.getInstance().addLog("TripEditPG.Failstart");
                MToast.show(context, "起点信息获取失败，请修改为附近地点");
                break;
            case 5:
                ControlLogStatistics.getInstance().addLog("TripEditPG.Failend");
                MToast.show(context, "目的地信息获取失败，请修改为附近地点");
                break;
            // Codes 10001 to 10003 share one message and log key; 10007 to 10009 share the log key
            // but show different messages.
            case 10001:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "抱歉，未查询到可用公交信息");
                break;
            case 10002:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "抱歉，未查询到可用公交信息");
                break;
            case 10003:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "抱歉，未查询到可用公交信息");
                break;
            case 10004:
                ControlLogStatistics.getInstance().addLog("TripEditPG.cityNobus");
                MToast.show(context, "您选择的地点未查询到公交信息");
                break;
            case 10005:
                ControlLogStatistics.getInstance().addLog("TripEditPG.startNobus");
                MToast.show(context, "抱歉，起点附近无公交，请重新选择交通方式或修改起点");
                break;
            case 10006:
                ControlLogStatistics.getInstance().addLog("TripEditPG.startNobus");
                MToast.show(context, "抱歉，起点附近无公交，请重新选择交通方式或修改起点");
                break;
            case 10007:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "没有换乘方案");
                break;
            case 10008:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "没有可替换方案");
                break;
            case 10009:
                ControlLogStatistics.getInstance().addLog("TripEditPG.nobus");
                MToast.show(context, "没有地铁优先方案");
                break;
            case 10010:
                MToast.show(context, "行程时间必须晚于当前时间");
                ControlLogStatistics.getInstance().addLog("TripEditPG.errorTime");
                break;
            case 10015:
                ControlLogStatistics.getInstance().addLog("TripEditPG.repeatWrong");
                MToast.show(context, "添加失败，请更改重复结束日期");
                break;
            // Any code not listed above lands here.
            default:
                ControlLogStatistics.getInstance().addLog("TripEditPG.Fail");
                MToast.show(context, "服务器开小差~请重试");
                break;
            }
        } else {
            MToast.show(context, "网络异常");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with clearView in onPause, so the page is registered only between resume and
        // pause.
        TripRequests.getInstance().setView(this);
    }

    @Override
    public void onPause() {
        long curTime = System.currentTimeMillis();
        // Example: started at 1,000,000 ms and paused at 1,065,500 ms gives 65 seconds, since
        // integer division truncates; because the start is set only in onCreateView, a resume
        // without a new view still measures from view creation.
        int time = (int) ((curTime - startTimeMillis) / 1000);
        ControlLogStatistics.getInstance().addLogWithArgs(
                "TripEditPG.stayTime",
                TravelUtils.createJsonArg("time", time));
        super.onPause();
        TripRequests.getInstance().clearView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the request code nor the result code is checked; any returning result reveals
        // the form if the user is now logged in.
        boolean login = AccountManager2.getInstance().isLogin();
        if (login) {
            unloginLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        switch (id) {
        // 取消编辑
        case R.id.ugc_title_left_back:
            ControlLogStatistics.getInstance().addLog("TripEditPG.back");
            boolean login = AccountManager2.getInstance().isLogin();
            // Same exit logic as onBackPressed, without the popup check.
            if (login) {
                confirmDiscard();
            } else {
                goBack();
            }
            break;
        // 去登陆
        case R.id.trip_unlogin_login_bt:
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            // The outcome arrives in onActivityResult.
            startActivityForResult(intent, REQUEST_LOGIN);
            break;
        default:
            break;
        }
    }

    private void showRepeatPopup(TripInfo trip) {
        ControlLogStatistics.getInstance().addLog("TripEditPG.repeatShow");
        // A new popup view is inflated on each call, and the popup fields are overwritten each
        // time.
        LayoutInflater inflater = LayoutInflater.from(ContextHolder.getContext());
        repeatPopupView = (RelativeLayout) inflater.inflate(R.layout.travel_assistant_repeat_pop_window, null);
        affectAllView = (TextView) repeatPopupView.findViewById(R.id.affect_all);
        affectOneView = (TextView) repeatPopupView.findViewById(R.id.affect_one);
        affectAllView.setText("修改所有重复行程");
        affectOneView.setText("只修改本条行程");
        cancelView = (TextView) repeatPopupView.findViewById(R.id.cancel);
        // -1 is MATCH_PARENT for both sizes, so the popup covers the screen and its background
        // view catches taps outside the buttons.
        repeatPopup = new PopupWindow(repeatPopupView, -1, -1);
        repeatPopup.setOutsideTouchable(true);
        // A tap on the background counts as a cancel and is logged as type 2, the same as the
        // cancel button.
        repeatPopupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "TripEditPG.repeatClick",
                        TravelUtils.createJsonArg("type", 2));
                dismissRepeatPopup();
            }
        });
        // Log type 0 and apply type 0 change every occurrence of the repeating trip.
        affectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "TripEditPG.repeatClick",
                        TravelUtils.createJsonArg("type", 0));
                dismissRepeatPopup();
                // The popup is dismissed before the request, so it is already gone when the result
                // comes back.
                trip.setModifyApplyType(0);
                TripRequests.getInstance().requestFlightTrip(trip,
                        SettingResultListener.RequestType.REQ_EDIT_TRAVEL, "");
            }
        });
        affectOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "TripEditPG.repeatClick",
                        TravelUtils.createJsonArg("type", 1));
                dismissRepeatPopup();
                trip.setModifyApplyType(1);
                TripRequests.getInstance().requestFlightTrip(trip,
                        SettingResultListener.RequestType.REQ_EDIT_TRAVEL, "");
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "TripEditPG.repeatClick",
                        TravelUtils.createJsonArg("type", 2));
                dismissRepeatPopup();
            }
        });
        // Shown anchored to rootView at the bottom, centered horizontally.
        repeatPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dismissRepeatPopup() {
        // The popup exists only after the first repeating submission, hence the null check.
        if (repeatPopup != null) {
            repeatPopup.dismiss();
        }
    }
}
