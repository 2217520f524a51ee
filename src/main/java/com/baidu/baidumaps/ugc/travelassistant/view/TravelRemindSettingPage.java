/*
 * A settings screen for trip reminders: push and SMS toggles, how long before departure to remind,
 * and the bound phone number. On resume the page registers with TripRequests and fills its views
 * from the setting cached in TaDataManager. If nothing is cached, it shows a progress dialog,
 * requests the setting and gets the answer in onResult. Toggles and the time picker change only
 * the views and the remindTime field. Nothing is sent until the user leaves through the hardware
 * back key or the title back arrow. Then saveSettings compares the screen with remindSetting and
 * sends one update if they differ. Phone binding goes through a component request whose reply is
 * routed to bindCallback.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.BMCheckBox;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.ufosdk.UfoSDK;

public class TravelRemindSettingPage extends BaseGPSOffPage implements View.OnClickListener, SettingResultListener {
    private static final String HELP_URL = "https://ufosdk.baidu.com/?m=Web&a=getnfaqa&appid=YOUR_UFO_APP_ID&faq_id=4383";
    private BMCheckBox pushRemindCheckBox, smsRemindCheckBox;
    private TextView remindTimeText, smsRemindText, tipText, bindPhoneNumText;
    private View rootView, smsRemindLayout;
    private RelativeLayout bindPhoneLayout;
    /**
     * Holds the last setting loaded or built. saveSettings writes the screen's values into it and
     * then sends it, so afterwards it reflects what was sent and becomes the basis for the next
     * comparison.
     */
    private TaResponse.UpdateRCInfo remindSetting;
    private ProgressDialog progressDialog;
    private AlertDialog remindTimeDialog;
    /**
     * A value of -1 means no time has been shown yet. The field is set only by showRemindTime.
     * When nothing was loaded, saveSettings checks for -1 so it does not send a setting the user
     * never filled in.
     */
    private int remindTime = -1;
    final String[] remindTimeOptions = new String[]{"15分钟", "30分钟", "45分钟", "60分钟"};
    /**
     * Stays empty until a loaded setting carries a phone or a bind reply supplies one.
     * saveSettings ignores an empty value.
     */
    private String phoneNumber = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the time dialog are built once and kept with rootView. A later onCreateView
        // returns the same tree with its current checkbox and text state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ta_setting_page, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        initTitleBar();
        pushRemindCheckBox = (BMCheckBox) rootView.findViewById(R.id.push_remind_checkbox);
        smsRemindLayout = rootView.findViewById(R.id.sms_remind);
        smsRemindCheckBox = (BMCheckBox) rootView.findViewById(R.id.sms_remind_checkbox);
        remindTimeText = (TextView) rootView.findViewById(R.id.remind_time_text);
        smsRemindText = (TextView) rootView.findViewById(R.id.sms_remind_text);
        tipText = (TextView) rootView.findViewById(R.id.tip_open_remind);

        bindPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.bind_phone);
        bindPhoneNumText = (TextView) rootView.findViewById(R.id.bind_phone_num);
        bindPhoneLayout.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择时间");
        builder.setItems(remindTimeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.remindTime");
                // Maps the list position to seconds: the options are 15-minute steps, so position
                // 1 ("30分钟") gives (1 + 1) * 900 = 1800. The choice is only shown and stored in
                // remindTime, and it is sent when the page is left.
                int time = (which + 1) * 900;
                showRemindTime(time);
            }
        });
        remindTimeDialog = builder.create();

        rootView.findViewById(R.id.help).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.sms_remind).setOnClickListener(this);
        rootView.findViewById(R.id.push_remind).setOnClickListener(this);
        rootView.findViewById(R.id.remind_time).setOnClickListener(this);
        rootView.findViewById(R.id.auto_remind).setOnClickListener(this);
        rootView.findViewById(R.id.common_addr).setOnClickListener(this);
        rootView.findViewById(R.id.ugc_title_right_text).setOnClickListener(this);
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView titleText = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        titleText.setText(R.string.my_setting);
        // Both the right-hand title layout and its text are hidden on this page.
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_right_text).setVisibility(View.GONE);
    }

    /**
     * Prefers the cached setting so the screen fills at once. Without a cache, the result comes
     * back asynchronously through onResult as REQ_LOAD_SETTING, and the progress dialog stays up
     * until then.
     */
    private void loadSettings() {
        remindSetting = TaDataManager.getInstance().getUpdateRcInfo2();
        if(remindSetting == null) {
            showProgress("加载中...");
            TripRequests.getInstance().requestLoadSetting();
        }else{
            showSetting(remindSetting);
        }
    }

    /**
     * Each checkbox is ticked only when its flag equals 1; any other value leaves it unticked. A
     * non-empty phone shows both the SMS row and the bind row. Without one, both rows are hidden
     * and the label is set to "去绑定", the text onClick checks to choose between binding and
     * rebinding. In that case phoneNumber keeps any earlier value.
     */
    private void showSetting(TaResponse.UpdateRCInfo setting) {
        dismissProgress();
        smsRemindCheckBox.setChecked(setting.getSmsRemind() == 1 ? true : false);
        pushRemindCheckBox.setChecked(setting.getPushRemind() == 1 ? true : false);

        if (!TextUtils.isEmpty(setting.getSmsPhone())) {
            phoneNumber = setting.getSmsPhone();
            smsRemindText.setText("出发短信提醒");
            bindPhoneNumText.setText(setting.getSmsPhone());
            smsRemindLayout.setVisibility(View.VISIBLE);
            bindPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            smsRemindLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            bindPhoneNumText.setText("去绑定");
        }
        // The remind time is applied through showRemindTime so that remindTime matches the loaded
        // value, and a later save sees no change unless the user picks another time.
        showRemindTime(setting.getRemindTime());
        refreshTipText();
    }

    private void showRemindTime(int time) {
        this.remindTime = time;
        // The seconds value is turned into display text by StringFormatUtils and placed into the
        // ta_remind_time format string.
        String timeStr = String.format(getActivity().getString(R.string.ta_remind_time),
                StringFormatUtils.formatTimeString(time));
        remindTimeText.setText(timeStr);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()) {
            case R.id.ugc_title_left_back:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.back");
                // Saving before goBack means changes made on this screen are sent as the page is
                // left. This also happens when nothing was changed, in which case saveSettings
                // sends nothing.
                saveSettings();
                getTask().goBack();
                break;
            case R.id.help:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.help");
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", HELP_URL);
                int flag = 0;
                // The bits combine to 11, which is passed to WebShellPage under webshell_flag_key
                // together with the help address and title.
                flag = flag | 1 | 2 | 8;
                bundle.putInt("webshell_flag_key", flag);
                bundle.putString("webview_title", "行程助手帮助");
                TaskManagerFactory.getTaskManager().navigateTo(this.getActivity(), WebShellPage.class.getName(),
                        bundle);
                break;
            case R.id.feedback:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.feedback");
                // The feedback SDK is set up again on every click with the user name, the device
                // id, and the last located city name and code joined by "+", before its input
                // screen is started.
                UfoSDK.init(AppContextHolder.getAppContext());
                UfoSDK.setContactWayEnable(true);
                UfoSDK.setCurrentUserName(AccountManager2.getInstance().getUserName());
                UfoSDK.setBaiduCuid(SysOSAPIv2.getInstance().getCuid());
                UfoSDK.setCustomLocation(GlobalConfig.getInstance().getLastLocationCityName() + "+" + GlobalConfig.getInstance().getLastLocationCityCode());
                Intent intent = UfoSDK.getFeedbackInputIntent(getActivity());
                startActivity(intent);
                break;
            case R.id.sms_remind:
                // The analytics argument k records the direction of the change: 0 when the box is
                // ticked and about to be turned off, 1 when it is about to be turned on.
                if (smsRemindCheckBox.isChecked()) {
                    ControlLogStatistics.getInstance().addArg("k", 0);
                } else {
                    ControlLogStatistics.getInstance().addArg("k", 1);
                }
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.remindMsg");
                //取消提示
                if (smsRemindCheckBox.isChecked() && !pushRemindCheckBox.isChecked()) {
                    new BMAlertDialog.Builder(getActivity())
                            .setTitle(R.string.normal_tip_title)
                            .setMessage(R.string.remind_open_tip)
                            .setPositiveButton("确认关闭",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            smsRemindCheckBox.setChecked(!smsRemindCheckBox.isChecked());
                                            refreshTipText();
                                        }

                                    }).setNegativeButton("不关闭",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                    break;
                }
                // In every other case the box flips at once. The tip text is refreshed so it
                // reflects the new combination.
                smsRemindCheckBox.setChecked(!smsRemindCheckBox.isChecked());
                refreshTipText();
                break;
            case R.id.push_remind:
                if (pushRemindCheckBox.isChecked()) {
                    ControlLogStatistics.getInstance().addArg("k", 0);
                } else {
                    ControlLogStatistics.getInstance().addArg("k", 1);
                }
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.remindPush");
                //取消提示
                if (pushRemindCheckBox.isChecked() && !smsRemindCheckBox.isChecked()) {
                    new BMAlertDialog.Builder(getActivity())
                            .setTitle(R.string.normal_tip_title)
                            .setMessage(R.string.remind_open_tip)
                            .setPositiveButton("确认关闭",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            pushRemindCheckBox.setChecked(!pushRemindCheckBox.isChecked());
                                            refreshTipText();
                                        }

                                    }).setNegativeButton("不关闭",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                    break;
                }
                pushRemindCheckBox.setChecked(!pushRemindCheckBox.isChecked());
                refreshTipText();
                break;

            case R.id.bind_phone:
                // Binding is attempted only with a logged-in account (non-empty bduss); otherwise
                // the click does nothing. An empty label or "去绑定" means no phone is bound yet, so
                // BIND_MOBILE is used; any other label uses REBIND_MOBILE.
                if (!TextUtils.isEmpty(AccountManager2.getInstance().getBduss())) {
                    if (TextUtils.isEmpty(bindPhoneNumText.getText()) ||
                            "去绑定".equals(bindPhoneNumText.getText())) {
                        requestBindWidget(BindWidgetAction.BIND_MOBILE, bindCallback);
                    } else {
                        requestBindWidget(BindWidgetAction.REBIND_MOBILE, bindCallback);
                    }
                    ControlLogStatistics.getInstance().addLog("TripHelperSetPG.phoneChange");
                }
                break;
            case R.id.remind_time:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.remind");
                remindTimeDialog.show();
                break;
            case R.id.auto_remind:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.order");
                // Leaving through these links does not call saveSettings. On return, onResume runs
                // loadSettings again, and showSetting redraws the toggles and time from the loaded
                // setting.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TripOrderSettingPage.class.getName());
                break;
            case R.id.common_addr:
                ControlLogStatistics.getInstance().addLog("TripHelperSetPG.address");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        CommonAddrPage.class.getName());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        ControlLogStatistics.getInstance().addLog("TripHelperSetPG.phoneback");
        saveSettings();
        getTask().goBack();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and RESULT_OK reloads the setting from the server directly,
        // skipping the cache check in loadSettings.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showProgress("加载中...");
            TripRequests.getInstance().requestLoadSetting();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tip depends only on the two checkboxes: any box ticked gives the reminder to keep one
     * on, and both unticked gives the warning that no departure reminder will arrive.
     */
    private void refreshTipText() {
        if (smsRemindCheckBox.isChecked() || pushRemindCheckBox.isChecked()) {
            tipText.setText("请至少开启一项，确保出发前提醒");
        } else {
            tipText.setText("您已关闭所有提醒方式，将无法接收出发提醒");
        }
    }

    private void saveSettings() {
        boolean isChange = false;
        // With a loaded setting, each field is compared with the screen and overwritten where they
        // differ. For example, a loaded push flag of 1 with its box unticked becomes 0 and marks a
        // change.
        if (remindSetting != null) {
            if (pushRemindCheckBox.isChecked() != (remindSetting.getPushRemind() == 1 ? true : false)) {
                remindSetting.setPushRemind(pushRemindCheckBox.isChecked() ? 1 : 0);
                isChange = true;
            }
            if (smsRemindCheckBox.isChecked() != (remindSetting.getSmsRemind() == 1 ? true : false)) {
                remindSetting.setSmsRemind(smsRemindCheckBox.isChecked() ? 1 : 0);
                isChange = true;
            }
            if (remindTime != remindSetting.getRemindTime()) {
                remindSetting.setRemindTime(remindTime);
                isChange = true;
            }
            // The phone is replaced only by a non-empty, different number. An empty phoneNumber
            // never clears a stored one.
            if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals(remindSetting.getSmsPhone())) {
                remindSetting.setSmsPhone(phoneNumber);
                isChange = true;
            }
        } else if (remindTime != -1) {
            // With nothing loaded, a fresh setting is built from the screen and sent only once the
            // user has picked a time.
            remindSetting = new TaResponse.UpdateRCInfo();
            remindSetting.setPushRemind(pushRemindCheckBox.isChecked() ? 1 : 0);
            remindSetting.setSmsRemind(smsRemindCheckBox.isChecked() ? 1 : 0);
            remindSetting.setRemindTime(remindTime);
            if (!TextUtils.isEmpty(phoneNumber)) {
                remindSetting.setSmsPhone(phoneNumber);
            }
            isChange = true;
        }
        // At most one update is sent per call. No progress dialog is shown here, although the
        // REQ_UPDATE_SETTING result dismisses one if it is open.
        if (isChange) {
            TripRequests.getInstance().requestUpdateSetting(remindSetting);
        }
    }

    @Override
    public void onResume() {
        ControlLogStatistics.getInstance().addLog("TripHelperSetPG.visit");
        super.onResume();
        // The page is handed to TripRequests before loadSettings can issue a request, and onPause
        // clears it again.
        TripRequests.getInstance().setView(this);
        loadSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        TripRequests.getInstance().clearView();
    }

    @Override
    public void onDestroy() {
        ControlLogStatistics.getInstance().addLog("TripHelperSetPG.phonehome");
        super.onDestroy();
    }

    @Override
    public void onResult(SettingResult result) {
        // Only the update and load results are handled here; results of every other request type
        // are ignored.
        switch (result.getRequestType()) {
            case REQ_UPDATE_SETTING:
                dismissProgress();
                if (result.isSuccess()) {
                    MToast.show(getActivity(), "保存成功");
                } else {
                    MToast.show(getActivity(), "保存失败, 请稍后重试");
                }
                break;
            case REQ_LOAD_SETTING:
                // A successful load replaces remindSetting, so later saves are compared against
                // the fresh server values.
                if (result.isSuccess()) {
                    try {
                        // If the response has no data, the loading dialog closes and the screen
                        // keeps its current values.
                        remindSetting = result.getResponse().getDataContent().getUpdateRcInfo();
                        showSetting(remindSetting);
                    } catch (Exception ex) {
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                    // The failure toast appears only while the network is reported available, so
                    // an offline failure just closes the dialog without a message.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        MToast.show(getActivity(), "网络异常, 请稍后重试");
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * The dialog is created on first use and reused with a new message. Touches outside it do not
     * close it.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing when showProgress was never called.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * A bind reply of "success" reloads the whole setting from the server. Any other non-empty
     * text is treated as the phone number itself.
     */
    private BindPhoneCallback bindCallback = new BindPhoneCallback() {
        @Override
        public void onBindSuccess() {
            showProgress("加载中...");
            TripRequests.getInstance().requestLoadSetting();
        }

        @Override
        public void onBindFailed() {

        }

        @Override
        public void onBindPhone(String phone) {
            // The number is saved at once rather than on leaving. If nothing was loaded and no
            // time has been picked, saveSettings still sends nothing.
            if (!TextUtils.isEmpty(phone)) {
                phoneNumber = phone;
                saveSettings();
            }
        }
    };


    public interface BindPhoneCallback {
        public void onBindSuccess();

        public void onBindPhone(String phone);

        public void onBindFailed();
    }

    /**
     * Asks the "mainmap" component for bind-widget information, passing the login token and the
     * requested action. The reply is handled asynchronously and dispatched to callBack.
     */
    private void requestBindWidget(final BindWidgetAction bindWidgetAction, final BindPhoneCallback callBack) {
        ComRequest req = new DefaultComRequestFactory().newComRequest("mainmap", "QUERY");
        ComBaseParams para = new ComBaseParams();
        para.setTargetParameter("request_bind_widget_info");
        para.putBaseParameter("bduss", AccountManager2.getInstance().getBduss());
        para.putBaseParameter("action", bindWidgetAction);
        req.setParams(para);
        try {
            ComponentManager.getComponentManager().request(req, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    // Only a status code of 0 with a Bundle entity counts as a reply. A missing
                    // status, any other status, a missing bundle or a missing "result" all go to
                    // onBindFailed.
                    if (null != response && null != response.getResponseStatus() && response.getResponseStatus().getStatusCode() == 0) {
                        Bundle bundle = new Bundle();
                        bundle = (Bundle) response.getResponseEntity().getEntityContentObject();
                        if (bundle != null) {
                            String result = bundle.getString("result");
                            if (result != null) {
                                if (result.equals("success")) {
                                    callBack.onBindSuccess();
                                } else {
                                    // Any result text other than "success" is passed on as the
                                    // phone number.
                                    callBack.onBindPhone(result);
                                }
                            } else {
                                callBack.onBindFailed();
                            }
                        } else {
                            callBack.onBindFailed();
                        }
                    } else {
                        callBack.onBindFailed();
                    }
                    return null;
                }
            });
        } catch (ComException exception) {
        }
    }
}
