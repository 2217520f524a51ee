/*
 * Hosts an AddTripFragment where the user enters a new trip, and shows a login prompt instead of
 * the form when no account is signed in. onCreateView inflates the root view once, reads forward
 * or backward arguments into the fragment, embeds it and hides the form if logged out. When the
 * fragment reports a saved trip, TripRequests sends an add request. This page registers itself as
 * that request's view in onResume and clears it in onPause, and handleResult turns the returned
 * error code into a toast, a log entry and, on success, a return to the previous page.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelSmsStub;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener.RequestType;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener.SettingResult;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantListPage;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog.Builder;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增行程页面
 */
public class TripAddPage extends BaseGPSOffPage implements OnClickListener, SettingResultListener {

    private View rootView;
    private Context context;

    private RelativeLayout mainLayout;
    private LinearLayout noLoginLayout;
    private TextView loginButton;

    private TextView titleView;
    private View syncButton;
    private View editButton;

    /**
     * Request code passed to startActivityForResult for the login screen; onActivityResult does
     * not compare against it.
     */
    private static int loginRequestCode = 222;

    /**
     * Created in the constructor rather than in onCreateView, so the same fragment instance, and
     * the trip state it holds, is reused each time the view is rebuilt.
     */
    private AddTripFragment tripListFragment;
    private boolean fromSearch = false;
    /**
     * Compared with "detailPage" after a successful save to decide whether other pages must
     * refresh; can be null after readArguments because getString is called without a default.
     */
    private String sourceFrom = "";
    /**
     * Reset on every onCreateView and read by onPause to compute how long the page was visible.
     */
    private long startTime = 0;


    /**
     * When equal to "BMTAHomePage", the post-save reminder dialog is skipped and only a toast is
     * shown.
     */
    private String fromPage;


    /**
     * Inflated afresh for each successful save in handleResult; showLastTimeDialog relies on it
     * and notTipCheckBox being set first.
     */
    private View complicateDialogView;

    private CheckBox notTipCheckBox;

    /**
     * Empty means the entry carried no suggestion type; non-empty values are sent with the add
     * request and attached to the show, goback and saveOk logs.
     */
    private String sugFlag = "";

    public TripAddPage() {
        tripListFragment = new AddTripFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();

        context = getActivity();

        // The root view is inflated only once, so a returning page keeps its existing views
        // instead of building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_new_add_page2, container, false);
        }

        // 页面日志统计
        ControlLogStatistics.getInstance().addLog("TripAddPG.show");

        // Arguments must be read before the fragment is attached, so the fragment already has its
        // trip state when it creates its own views.
        readArguments();
        initChildFragment();
        initViews();

        return rootView;
    }

    private void readArguments() {
        // On a backward navigation only the fragment state is restored; fromSearch, sourceFrom,
        // fromPage and sugFlag keep whatever this instance already held.
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            tripListFragment.restoreState(bundle);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromSearch = bundle.getBoolean("is_from_search", false);
                sourceFrom = bundle.getString("sourceFrom");

                fromPage = bundle.getString("page_from_home");

                tripListFragment.loadTripState(bundle);

                // sourceFrom is only added when present; a JSONException is ignored and the log
                // below is still sent with the args built so far.
                JSONObject args = new JSONObject();
                if (sourceFrom != null) {
                    try {
                         args.put("sourceFrom", sourceFrom);
                    } catch (JSONException e) {
                        // do nothing
                    }
                }

                // Together with the plain show log in onCreateView, a forward entry logs
                // "TripAddPG.show" twice, and a third time with the type when sugFlag is set.
                ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.show", args);
                sugFlag = bundle.getString("sug_flag", "");
                if (!TextUtils.isEmpty(sugFlag)) {
                    ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.show",
                            TravelUtils.createJsonArg("type", sugFlag));
                }

            }
        }
    }

    public void initViews() {
        initLoginViews();
        initTitleBar();
        updateLoginState();
    }

    private void initChildFragment(){
        FragmentManager fm = getChildFragmentManager();
        //创建修改实例
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment goes into the same container that updateLoginState and the expired-login
        // case hide, so hiding that layout hides the whole form.
        transaction.replace(R.id.trip_add_main_layout, tripListFragment);
        //提交保存
        transaction.commit();
        // Each save from the fragment sends an add request of type REQ_ADD_TRAVEL tagged with
        // sugFlag; the outcome arrives later through onResult.
        tripListFragment.setListener(new AddTripFragment.OnTripSavedListener() {
            @Override
            public void onTripSaved(TripInfo singleOne) {
                TripRequests.getInstance().requestFlightTrip(singleOne, RequestType.REQ_ADD_TRAVEL, sugFlag);
                // Regular (repeating) trip types additionally switch on push reminders for that
                // type.
                if (TravelUtils.isRegularTripType(singleOne.getTripType())) {
                    TripSettings.setPushRemind(singleOne.getTripType());
                }
            }
        });
    }

    public void initLoginViews() {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.trip_add_main_layout);
        noLoginLayout = (LinearLayout) rootView.findViewById(R.id.trip_unlogin);
        loginButton = (TextView) rootView.findViewById(R.id.trip_unlogin_login_bt);
        loginButton.setOnClickListener(this);
    }

    public void initTitleBar() {
        ImageView backBt = (ImageView) rootView.findViewById(R.id.ugc_title_left_back);
        backBt.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        titleView.setText("添加行程");

        syncButton = rootView.findViewById(R.id.ugc_title_sync);
        syncButton.setVisibility(View.GONE);

        editButton = rootView.findViewById(R.id.ugc_title_edit);
        editButton.setVisibility(View.GONE);
    }

    /**
     * Only ever hides the form; it is shown again by onActivityResult once a login has succeeded.
     */
    public void updateLoginState() {
        if (!AccountManager2.getInstance().isLogin()) {
            mainLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    // 手动隐藏键盘
    public void hideSoftInput() {
        // Does nothing if the page is detached; the window token comes from the focused view, so
        // the keyboard is only hidden when some view holds focus.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showQuitDialog() {
        ControlLogStatistics.getInstance().addLog("TripAddPG.quitDialog");
        // "放弃" logs and leaves the page; "继续" only logs and leaves the user on the form.
        Builder builder = new Builder(context).setMessage("是否放弃编辑行程？").setPositiveButton("放弃",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.dialogYes");
                        if (!TextUtils.isEmpty(sugFlag)) {
                            ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.goback",
                                    TravelUtils.createJsonArg("type", sugFlag));
                        }
                        goBack();
                    }
                }).setNegativeButton("继续", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.dialogCancel");
            }
        });
        builder.show();
    }

    @Override
    public boolean onBackPressed() {
        // 回退日志统计
        ControlLogStatistics.getInstance().addLog("TripAddPG.phoneBack");
        hideSoftInput();
        if(AccountManager2.getInstance().isLogin()) {
            if (!tripListFragment.canGoBack()) {
                if (tripListFragment.hasRestoredData()) {
                    showQuitDialog();
                } else {
                    if (!TextUtils.isEmpty(sugFlag)) {
                        ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.goback",
                                TravelUtils.createJsonArg("type", sugFlag));
                    }
                    goBack();
                }
            }
        } else {
            if (!TextUtils.isEmpty(sugFlag)) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.goback",
                        TravelUtils.createJsonArg("type", sugFlag));
            }
            goBack();
        }
        return true;
    }

    @Override
    public void onResult(SettingResult result) {
        // Both add request types share handleResult; results for any other request type are
        // ignored.
        switch (result.getRequestType()) {
            case REQ_ADD_TRAVEL: {
                handleResult(result);
            }
                break;
            case REQ_ADD_PT_TRAVEL: {
                handleResult(result);
            }
                break;
            default:
                break;
        }
    }

    public void handleResult(SettingResult result) {
        // isSuccess false is treated as a network failure; otherwise the server error code chooses
        // the message. For example, error 10005 logs "TripAddPG.startNobus" and tells the user
        // there is no bus near the start point.
        if (result.isSuccess()) {
            switch (result.getResponse().getDataResult().getError()) {
                case 0: {
                    // Error 0 is success: the home page is flagged to refresh on its next load.
                    TripRequests.getInstance().setShouldRefreshHomePage(true);
                    // 新建行程成功，通知刷新详情页
                    if (fromSearch || "detailPage".equals(sourceFrom)) {
                        BMEventBus.getInstance().postSticky(new TravelSmsStub());
                        TaDataManager.getInstance().updateTravelData(2);
                    }

                    ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.saveOk",
                            TravelUtils.createJsonArg("type", sugFlag));
                    // The dialog view is inflated here, before the branch below, because
                    // showLastTimeDialog reads notTipCheckBox from it.
                    complicateDialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_addtrip_complicate,
                            null);
                    notTipCheckBox = (CheckBox) complicateDialogView.findViewById(R.id.image_not_tip_again);
                    // Outside the BMTAHomePage entry the reminder dialog appears only while the
                    // stored preference says so; from BMTAHomePage a toast is always shown
                    // instead.
                    if (TextUtils.isEmpty(fromPage) || !"BMTAHomePage".equals(fromPage)) {
                        // 从首页进入新建不提示弹窗
                        if (UserCenterPrefs.getInstance().isNotFromBmtaFinishDialog()) {
                            showLastTimeDialog();
                        } else {
                            MToast.show(context, "添加成功");
                        }
                    } else {
                        MToast.show(context, "添加成功");
                    }

                    // The page closes right after the dialog or toast is shown, whichever was
                    // chosen.
                    goBack();
                }
                    break;
                // Expired login: the form is swapped for the login prompt and the user stays on
                // this page.
                case 2:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.Failsign");
                    MToast.show(context, "登录过期，请重新登录");
                    mainLayout.setVisibility(View.GONE);
                    noLoginLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.Failstart");
                    MToast.show(context, "起点信息获取失败，请修改为附近地点");
                    break;
                case 5:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.Failend");
                    MToast.show(context, "目的地信息获取失败，请修改为附近地点");
                    break;
                // Codes 10001, 10002 and 10003 share the same log and message.
                case 10001:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "抱歉，未查询到可用公交信息");
                    break;
                case 10002:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "抱歉，未查询到可用公交信息");
                    break;
                case 10003:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "抱歉，未查询到可用公交信息");
                    break;
                case 10004:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.cityNobus");
                    MToast.show(context, "您选择的地点未查询到公交信息");
                    break;
                case 10005:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.startNobus");
                    MToast.show(context, "抱歉，起点附近无公交，请重新选择交通方式或修改起点");
                    break;
                case 10006:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.startNobus");
                    MToast.show(context, "抱歉，起点附近无公交，请重新选择交通方式或修改起点");
                    break;
                case 10007:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "没有换乘方案");
                    break;
                case 10008:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "没有可替换方案");
                    break;
                case 10009:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.nobus");
                    MToast.show(context, "没有地铁优先方案");
                    break;
                case 10010:
                    MToast.show(context, "行程时间必须晚于当前时间");
                    ControlLogStatistics.getInstance().addLog("TripAddPG.errorTime");
                    break;
                case 10015:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.repeatWrong");
                    MToast.show(context, "添加失败，请更改重复结束日期");
                    break;
                // Any code not listed, including new server codes, gets the generic retry message.
                default:
                    ControlLogStatistics.getInstance().addLog("TripAddPG.Fail");
                    MToast.show(context, "服务器开小差~请重试");
                    break;
            }
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.Fail");
            MToast.show(context, "网络异常");
        }
    }

    /**
     * The preference stores the inverse of the checkbox: checked means "do not show again" and
     * writes false, unchecked writes true.
     */
    private void showLastTimeDialog() {

        ControlLogStatistics.getInstance().addLog("TripAddPG.lastdialogShow");
        // Syncs the preference with the checkbox state at the moment the dialog is shown, before
        // the user touches it.
        if (notTipCheckBox.isChecked()) {
            UserCenterPrefs.getInstance().setNotFromBmtaFinishDialog(false);
        } else {
            UserCenterPrefs.getInstance().setNotFromBmtaFinishDialog(true);
        }
        notTipCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notTipCheckBox.isChecked()) {
                    UserCenterPrefs.getInstance().setNotFromBmtaFinishDialog(false);
                    // Logs tr 0 when the user checks the box and tr 1 when it is unchecked.
                    ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG",
                            TravelUtils.createJsonArg("tr", 0));
                } else {
                    UserCenterPrefs.getInstance().setNotFromBmtaFinishDialog(true);
                    ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG",
                            TravelUtils.createJsonArg("tr", 1));
                }
            }
        });
        Builder builder = new Builder(context).setView(complicateDialogView).setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.lastdialogknowClick");
                dialog.dismiss();
            }
        }).setNegativeButton("去查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.lastdialogtripClick");
                dialog.dismiss();

                TaskManagerFactory.getTaskManager().navigateTo(context, TripAssistantListPage.class.getName());
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this page the receiver of TripRequests results while it is in the foreground.
        TripRequests.getInstance().setView(this);
    }

    @Override
    public void onPause() {
        long curTime = System.currentTimeMillis();
        // Whole seconds since onCreateView, truncated: 12,800 ms gives 12. A pause and resume
        // without rebuilding the view still counts from the original start.
        int time = (int) ((curTime - startTime) / 1000l);
        ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.stayTime",
                TravelUtils.createJsonArg("time", time));
        super.onPause();
        // Cleared after the superclass call so results stop being routed to a paused page.
        TripRequests.getInstance().clearView();
    }

    @Override
    public void onDestroy() {
        ControlLogStatistics.getInstance().addLog("TripAddPG.phoneHome");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录页面返回
        if (AccountManager2.getInstance().isLogin()) {
            mainLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        int id = v.getId();
        // Unlike the hardware back key, the title back button always asks for confirmation when
        // logged in, without checking the fragment's state.
        if (id == R.id.ugc_title_left_back) {
            ControlLogStatistics.getInstance().addLog("TripAddPG.back");
            if (AccountManager2.getInstance().isLogin()) {
                showQuitDialog();
            } else {
                if (!TextUtils.isEmpty(sugFlag)) {
                    ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.goback",
                            TravelUtils.createJsonArg("type", sugFlag));
                }
                goBack();
            }

        } else if (id == R.id.trip_unlogin_login_bt) {
            // Opens the login screen; the form is restored in onActivityResult when it returns.
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, loginRequestCode);
        }
    }

}
