/*
 * Shows a page where the signed-in user edits profile fields (avatar, gender, birth date,
 * signature, home and work addresses, preferred travel modes) and tracks how complete that profile
 * is. Each edit is written to ShortcutManager2 first, uploaded through UserCenterSync, and then
 * the matching view is redrawn from the store. The completion percentage is computed from the text
 * and checkbox states the views show, not from the store, so each update*View call must run before
 * refreshPercentView. Sync replies arrive as UserCenterEvent on the main thread. Leaving the page
 * goes through finishWithResult so the caller always receives a result bundle.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterSync;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.baidumaps.ugc.usercenter.goout.UserCenterEvent;
import com.baidu.baidumaps.ugc.usercenter.widget.UserInfoScrollView;
import com.baidu.cloudsdk.common.image.ImageLoadListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.UserProfileActivity;
import com.baidu.sapi2.ui.util.BMSapiUtil;
import com.baidu.sapi2.ui.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and checkbox listener: onClick and onCheckedChanged dispatch by view id,
 * so a new clickable view needs both a listener registration in initViews and a case in the
 * matching switch.
 */
public class UserInfoPage extends BaseGPSOffPage implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private View rootView;

    private TextView titleRightText;

    private CircleImageView headIcon;
    private TextView nameText;

    private View homeLayout;
    private View homeDelete;
    private TextView homeText;
    private TextView homeAddrText;

    private View companyLayout;
    private View companyDelete;
    private TextView companyText;
    private TextView companyAddrText;

    private View driveLayout;
    private View busLayout;
    private View bikeLayout;
    private View taxiLayout;

    private CheckBox driveCheck;
    private CheckBox taxiCheck;
    private CheckBox busCheck;
    private CheckBox bikeCheck;

    private ImageView driveIcon;
    private ImageView taxiIcon;
    private ImageView busIcon;
    private ImageView bikeIcon;
    private TextView driveHint;
    private TextView taxiHint;
    private TextView busHint;
    private TextView bikeHint;

    /**
     * Each is 1 when the matching checkbox is ticked and 0 otherwise; saveTravelInfo sends these
     * fields, so they must be updated before it is called.
     */
    private int driveSelected = 0;
    private int busSelected = 0;
    private int bikeSelected = 0;
    private int taxiSelected = 0;

    private LinearLayout carOwnerLayout;

    private BMAlertDialog confirmDialog;

    private View genderLayout;
    private TextView genderText;

    /**
     * Birth date last picked on this page instance, with a 1-based month; all stay 0 until a date
     * is picked, so until then the picker opens on today's date.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Set false when the picker opens and true on the first date callback, so one opening saves at
     * most once.
     */
    private boolean birthPicked = false;
    private View birthLayout;
    private TextView birthText;

    private View profileLayout;
    private EditText profileInput;

    private TextView percentText;
    private ProgressBar progressBar;
    /**
     * Read from the is_complete_task argument; when true, the experience toast after a successful
     * completion sync is not shown.
     */
    private boolean completeTask = false;
    /**
     * Number of cars reported by the car-owner component; stays 0 until queryCarCount's response
     * is handled, and the drive mode only counts toward completion when it is above 0.
     */
    private int carCount;
    /**
     * 初始进度
     */
    private int initialPercent = 0;

    private UserInfoScrollView scrollView;

    public static final String HOME_TYPE = "home";
    public static final String COMPANY_TYPE = "company";

    /**
     * Side output of calculateProfilePercent giving how many of the six weighted items are filled;
     * it is sent with the completion sync, so it is only current right after that method runs.
     */
    private int filledCount = 0;

    /**
     * Placeholder shown in empty fields; calculateProfilePercent treats a view showing exactly
     * this text as unfilled, so a real value equal to it would not count.
     */
    public static final String DEFAULT_TEXT = "点击设置";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across re-creation, so initViews and its listener wiring run once
        // per page instance and field values survive a trip to a child page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_user_info, container, false);
            initViews();
        }
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A logged-out user is sent to login, but the rest of setup still runs against whatever
        // the store holds.
        if (!AccountManager2.getInstance().isLogin()) {
            openLogin(0);
        }
        // The view is created again on each return from a child page; the page stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Car count and all views are refreshed on every arrival, including returns from the
        // address search and signature pages, so changes made there appear.
        queryCarCount();
        refreshViews(false);
        // Only a fresh open reads arguments and snapshots initialPercent; a return keeps the first
        // snapshot, so the title button compares against the state the user started with. The
        // snapshot is taken after refreshViews, so the views already reflect the store, and
        // carCount only counts if its reply has been handled by then.
        if (!isNavigateBack()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("is_complete_task")) {
                    completeTask = bundle.getBoolean("is_complete_task", false);
                }
            }
            // 初始化时记录当前进度
            initialPercent = calculateProfilePercent();
            BMSapiUtil.autoSyncPersonalCenterInfo();
        } else {
            Bundle bundle = getBackwardArguments();
            // ProfileInputPage hands back the edited signature under profile_text; a return
            // without that key leaves the signature unchanged.
            if (bundle != null && bundle.containsKey("profile_text")) {
                String mProfileText = bundle.getString("profile_text", "");
                saveProfile(mProfileText);
            }

        }
    }

    /**
     * Shows each stored address or the placeholder, and shows the delete button only when an
     * address exists; isUpdatePercent lets callers that refresh the percentage themselves skip a
     * second calculation.
     */
    private void updateAddressViews(boolean isUpdatePercent) {
        String homeAddr = ShortcutManager2.getInstance().getHomeAddress().address;
        String companyAdddr = ShortcutManager2.getInstance().getCompanyAddress().address;
        if (!TextUtils.isEmpty(homeAddr)) {
            homeAddrText.setText(homeAddr);
            homeAddrText.setTextColor(Color.parseColor("#333333"));
            homeDelete.setVisibility(View.VISIBLE);
        } else {
            homeAddrText.setText(DEFAULT_TEXT);
            homeAddrText.setTextColor(Color.parseColor("#3385ff"));
            homeDelete.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(companyAdddr)) {
            companyAddrText.setText(companyAdddr);
            companyAddrText.setTextColor(Color.parseColor("#333333"));
            companyDelete.setVisibility(View.VISIBLE);
        } else {
            companyAddrText.setText(DEFAULT_TEXT);
            companyAddrText.setTextColor(Color.parseColor("#3385ff"));
            companyDelete.setVisibility(View.GONE);
        }
        if (isUpdatePercent) {
            refreshPercentView();
        }
    }

    @Override
    public String getPageLogTag() {
        return "UserInfoEditPG";
    }

    /**
     * Redraws every field from the store, then copies the stored travel flags into the *Selected
     * fields; a stored travel value counts as selected when it is nonzero.
     */
    private void refreshViews(boolean isUpdatePercent) {
        updateAddressViews(isUpdatePercent);
        updateGenderView(isUpdatePercent);
        updateBirthdayView(isUpdatePercent);
        updateProfileView();

        ShortcutManager2.TravelPref item = ShortcutManager2.getInstance()
                .getTravelPref();
        int drive = item.drive;
        int bus = item.bus;
        int bike = item.bike;
        int taxi = item.taxi;
        updateDriveView(drive != 0);
        updateTaxiView(taxi != 0);
        updateBusView(bus != 0);
        updateBikeView(bike != 0);

        driveSelected = drive;
        busSelected = bus;
        bikeSelected = bike;
        taxiSelected = taxi;

        // Listeners are attached after the setChecked calls above, so on the first pass loading
        // the stored flags does not trigger saveTravelInfo.
        driveCheck.setOnCheckedChangeListener(this);
        busCheck.setOnCheckedChangeListener(this);
        bikeCheck.setOnCheckedChangeListener(this);
        taxiCheck.setOnCheckedChangeListener(this);

        // Runs last so the percentage reads the views just updated above.
        refreshPercentView();
    }

    /**
     * Asks the car-owner component to inflate its own view of the given type into parent; returns
     * false only when invoke throws.
     */
    public static boolean loadCarOwnerView(ViewGroup parent, String type) {
        boolean success = true;
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.carowner",
                "INVOKE");
        ComBaseParams mParams = new ComBaseParams();
        mParams.setTargetParameter("load_view");
        mParams.putBaseParameter("parent", parent);
        mParams.putBaseParameter("type", type);
        request.setParams(mParams);
        try {
            ComponentManager.getComponentManager().invoke(request);
        } catch (Exception e1) {
            success = false;
        }
        return success;
    }

    /**
     * Every exit path ends here: back press, the title button, and the reminder dialog's later
     * button. The caller gets is_complete set to true in all cases, plus the current travel
     * preference string from UserApi.
     */
    private void finishWithResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_complete", true);
        bundle.putString("travel", UserApi.getTravelPreferences());
        goBack(bundle);
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        carOwnerLayout = (LinearLayout) rootView.findViewById(R.id.car_owner_layout);
        loadCarOwnerView(carOwnerLayout, "user_center");

        titleRightText = (TextView) rootView.findViewById(R.id.title_bar_right);
        scrollView = (UserInfoScrollView) rootView.findViewById(R.id.user_info_scroll_view);
        // Decides how the title action leaves the page. If the store already marks the profile
        // complete, or it was at 100% when the page first opened, it just finishes. Otherwise a
        // profile now at 100% is synced with the filled-item count and the page closes from
        // ProfileSyncHandler; below 100% a reminder dialog is shown instead. Example: opened at
        // 60%, now 100% with all six items set, so filledCount 6 is posted.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShortcutManager2.getInstance().isPersonalInfoCompleted()) {
                    if (initialPercent != 100) {
                        // calculateProfilePercent also resets and recounts filledCount, so the
                        // value posted on the next line matches the current views.
                        if (calculateProfilePercent() == 100) {
                            MProgressDialog.show(getActivity(), "加载中", "");
                            UserCenterSync.getInstance().postPersonalCompleteInfo(filledCount,
                                    new ProfileSyncHandler());
                        } else {
                            showIncompleteDialog();
                        }
                    } else {
                        finishWithResult();
                    }
                } else {
                    finishWithResult();
                }
            }
        });

        headIcon = (CircleImageView) rootView.findViewById(R.id.user_info_user_head_icon);
        headIcon.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.user_info_name);

        //设置家公司
        homeLayout = rootView.findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(this);
        homeDelete = rootView.findViewById(R.id.home_del);
        homeDelete.setOnClickListener(this);
        homeText = (TextView) rootView.findViewById(R.id.home_text);
        homeAddrText = (TextView) rootView.findViewById(R.id.home_addr_text);

        companyLayout = rootView.findViewById(R.id.company_layout);
        companyLayout.setOnClickListener(this);
        companyDelete = rootView.findViewById(R.id.company_del);
        companyDelete.setOnClickListener(this);
        companyText = (TextView) rootView.findViewById(R.id.company_text);
        companyAddrText = (TextView) rootView
                .findViewById(R.id.company_addr_text);

        //出行方式
        //check box
        driveCheck = (CheckBox) rootView.findViewById(R.id.drive_check);
        taxiCheck = (CheckBox) rootView.findViewById(R.id.taxi_check);
        busCheck = (CheckBox) rootView.findViewById(R.id.bus_check);
        bikeCheck = (CheckBox) rootView.findViewById(R.id.bike_check);
        //icon
        driveIcon = (ImageView) rootView.findViewById(R.id.drive_icon);
        taxiIcon = (ImageView) rootView.findViewById(R.id.taxi_icon);
        busIcon = (ImageView) rootView.findViewById(R.id.bus_icon);
        bikeIcon = (ImageView) rootView.findViewById(R.id.bike_icon);
        //hint section
        driveHint = (TextView) rootView.findViewById(R.id.drive_hint);
        taxiHint = (TextView) rootView.findViewById(R.id.taxi_hint);
        busHint = (TextView) rootView.findViewById(R.id.bus_hint);
        bikeHint = (TextView) rootView.findViewById(R.id.bike_hint);

        //layout
        driveLayout = rootView.findViewById(R.id.drive_layout);
        // Tapping a row flips its checkbox; the change is then handled in onCheckedChanged like a
        // direct tap on the box.
        driveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driveCheck.setChecked(!driveCheck.isChecked());
            }
        });
        taxiLayout = rootView.findViewById(R.id.taxi_layout);
        taxiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taxiCheck.setChecked(!taxiCheck.isChecked());
            }
        });
        busLayout = rootView.findViewById(R.id.bus_layout);
        busLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busCheck.setChecked(!busCheck.isChecked());
            }
        });
        bikeLayout = rootView.findViewById(R.id.bike_layout);
        bikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bikeCheck.setChecked(!bikeCheck.isChecked());
            }
        });

        //设置性别
        genderLayout = rootView.findViewById(R.id.gender_layout);
        genderText = (TextView) rootView.findViewById(R.id.gender_input_text);
        genderLayout.setOnClickListener(this);

        //设置出生日期
        birthLayout = rootView.findViewById(R.id.birth_layout);
        birthText = (TextView) rootView.findViewById(R.id.birth_input_text);
        birthLayout.setOnClickListener(this);

        //设置个性签名
        profileLayout = rootView.findViewById(R.id.profile_layout);
        profileInput = (EditText) rootView.findViewById(R.id.profile_input_text);
        // Both the signature field and its row open ProfileInputPage instead of editing in place.
        profileInput.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        //进度条
        percentText = (TextView) rootView.findViewById(R.id.tv_percent);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

    }

    /**
     * 加载用户头像
     */
    private void loadHeadIcon(String url) {
        // Exceptions from preparing or loading are only logged, leaving the current avatar image
        // in place.
        ImageLoader.prepare();
        ImageLoader.getInstance().setMaxCacheSize(104857);

        try {
            ImageLoader.getInstance().loadImage(getActivity(), Uri.parse(url),
                    new ImageLoadListener.ImageCallback() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // A failed load falls back to the default avatar; a recycled bitmap is
                            // skipped, since a recycled Bitmap cannot be drawn.
                            if (bitmap == null) {
                                headIcon.setImageResource(R.drawable.user_center_user_pic_default);
                            } else {
                                if (!bitmap.isRecycled()) {
                                    headIcon.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
        } catch (Exception e2) {
            LogUtil2.e(e2.toString());
        }
    }

    /**
     * Handles the reply to the completion sync posted from the title button; both outcomes dismiss
     * the loading dialog shown before posting.
     */
    public class ProfileSyncHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            MProgressDialog.dismiss();
            MToast.show(getActivity(), "网络不好，请稍后再试");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            MProgressDialog.dismiss();
            try {
                JSONObject jsonResult = new JSONObject(responseString);
                LogUtil2.e("devlog", "sync res:" + responseString);
                // Only error code 2000 counts as success. A reply without an error key makes get
                // throw JSONException, which is caught below with no message, so the page stays
                // open.
                if (jsonResult != null && jsonResult.get("error") != null
                        && jsonResult.getInt("error") == 2000) {
                    JSONObject jsonObject = jsonResult.optJSONObject("data");
                    // The completed flag is set only when the data carries add_exp; either way a
                    // 2000 reply closes the page.
                    if (jsonObject != null && jsonObject.has("add_exp")) {
                        ShortcutManager2.getInstance().setPersonalInfoCompleted(true);
                        if (!completeTask) {
                            MToast.show(getActivity(), "完善了个人资料，经验+10");
                        }
                    }
                    finishWithResult();
                } else {
                    MToast.show(getActivity(), "服务错误，请稍后再试");
                }
            } catch (JSONException e1) {

            }

        }
    }

    /**
     * Builds the upload body with one integer per mode taken from the *Selected fields, e.g. drive
     * and bus ticked gives drive=1, bus=1, bike=0, taxi=0.
     */
    private JSONObject buildTravelJson(int drive, int bus, int bike, int taxi) {
        JSONObject contentJO = new JSONObject();
        try {
            contentJO.put("drive", drive);
            contentJO.put("bus", bus);
            contentJO.put("bike", bike);
            contentJO.put("taxi", taxi);
        } catch (JSONException e) {

        }
        return contentJO;
    }

    //出行方式视图更新
    private void updateDriveView(boolean isChecked) {
        // Setting a CompoundButton to the state it already has does not notify listeners, so
        // calling this from onCheckedChanged does not recurse.
        driveCheck.setChecked(isChecked);
        if (isChecked) {
            driveIcon.setImageResource(R.drawable.drive_selected);
            driveHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_pressed));
        } else {
            driveIcon.setImageResource(R.drawable.drive_normal);
            driveHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_normal));
        }
    }

    private void updateBusView(boolean isChecked) {
        busCheck.setChecked(isChecked);
        if (isChecked) {
            busIcon.setImageResource(R.drawable.bus_selected);
            busHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_pressed));
        } else {
            busIcon.setImageResource(R.drawable.bus_normal);
            busHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_normal));
        }
    }

    private void updateTaxiView(boolean isChecked) {
        taxiCheck.setChecked(isChecked);
        if (isChecked) {
            taxiIcon.setImageResource(R.drawable.taxi_selected);
            taxiHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_pressed));
        } else {
            taxiIcon.setImageResource(R.drawable.taxi_normal);
            taxiHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_normal));
        }
    }

    private void updateBikeView(boolean isChecked) {
        bikeCheck.setChecked(isChecked);
        if (isChecked) {
            bikeIcon.setImageResource(R.drawable.bike_selected);
            bikeHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_pressed));
        } else {
            bikeIcon.setImageResource(R.drawable.bike_normal);
            bikeHint.setTextColor(
                    getResources().getColor(R.color.user_info_icon_normal));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        LogUtil2.e("devlog10", "id:" + id + "ischeck:" + isChecked);
        switch (id) {
            case R.id.drive_check:
                if (isChecked) {
                    driveSelected = 1;
                    // Drive logs an extra selected event only when ticked; every mode logs its
                    // select event on any change.
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".driveSelected");
                } else {
                    driveSelected = 0;
                }
                updateDriveView(isChecked);
                saveTravelInfo();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".driveSelect");
                break;
            case R.id.bus_check:
                if (isChecked) {
                    busSelected = 1;
                } else {
                    busSelected = 0;
                }
                updateBusView(isChecked);
                saveTravelInfo();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busSelect");
                break;
            case R.id.taxi_check:
                if (isChecked) {
                    taxiSelected = 1;
                } else {
                    taxiSelected = 0;
                }
                updateTaxiView(isChecked);

                saveTravelInfo();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".taxiSelect");
                break;
            case R.id.bike_check:
                if (isChecked) {
                    bikeSelected = 1;
                } else {
                    bikeSelected = 0;
                }
                updateBikeView(isChecked);
                saveTravelInfo();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".bikeSelect");
                break;
            default:
                break;
        }
        refreshPercentView();
    }

    private void saveTravelInfo() {
        // Sends all four current mode flags on every change, not just the one toggled. The store
        // is written first, as for gender, so the choice stays if the page closes before the reply.
        ShortcutManager2.getInstance().setTravelPref(
                new ShortcutManager2.TravelPref(driveSelected, busSelected, bikeSelected, taxiSelected));
        ShortcutSyncInfo travelPreInfo = ShortcutSyncInfo.getTravelInfo(false);
        JSONObject jsonObject = buildTravelJson(driveSelected, busSelected, bikeSelected, taxiSelected);
        travelPreInfo.setContent(jsonObject);
        UserCenterSync.getInstance().uploadTravelPref(travelPreInfo);
    }

    @Override
    public void onClick(View v) {
        // One bundle serves whichever navigation case runs; cases that do not navigate leave it
        // unused.
        Bundle bundle = new Bundle();
        int id = v.getId();
        switch (id) {
            case R.id.user_info_user_head_icon:
                if (getActivity() != null) {
                    ControlLogStatistics.getInstance().addLog("PCenterPG.headPic");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserProfileActivity.class);
                    // Request code 1001 is matched in onActivityResult to confirm an avatar
                    // change.
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.gender_layout:
                new AlertDialog.Builder(getActivity())
                        .setItems(
                                new String[]{"男", "女"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Item 0 stores gender 1 and item 1 stores gender 2, the
                                        // codes updateGenderView displays; any other value shows
                                        // the placeholder.
                                        int gender = 0;
                                        if (which == 0) {
                                            gender = 1;
                                        } else if (which == 1) {
                                            gender = 2;
                                        }
                                        saveGender(gender);
                                    }
                                }).show();
                break;
            case R.id.birth_layout:
                // Reset on each opening so this dialog's first date callback is accepted.
                birthPicked = false;
                Calendar calendar = Calendar.getInstance();
                int year,
                        month,
                        date;
                // Fields hold a 1-based month while the picker takes Calendar's 0-based month: a
                // stored month of 3 opens the picker at index 2, and picking index 2 stores 3
                // again. Any zero part falls back to today's value for that part.
                if (birthYear > 0) {
                    year = birthYear;
                } else {
                    year = calendar.get(Calendar.YEAR);
                }
                if (birthMonth > 0) {
                    month = birthMonth - 1;
                } else {
                    month = calendar.get(Calendar.MONTH);
                }
                if (birthDay > 0) {
                    date = birthDay;
                } else {
                    date = calendar.get(Calendar.DAY_OF_MONTH);
                }

                // A RuntimeException while building or showing the picker is swallowed, so the tap
                // then does nothing.
                try {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            R.style.special_date_picker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            if (!birthPicked) {
                                birthPicked = true;
                                birthYear = calendar.get(Calendar.YEAR);
                                birthMonth = calendar.get(Calendar.MONTH);
                                birthDay = calendar.get(Calendar.DAY_OF_MONTH);

                                // The picked values replace the lines above; the month is shifted
                                // back to 1-based before saving.
                                birthYear = year;
                                birthMonth = monthOfYear + 1;
                                birthDay = dayOfMonth;
                                saveBirthday(birthYear, birthMonth, birthDay);
                            }
                        }
                    }, year, month, date);
                    // Dates after the current moment cannot be chosen.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                } catch (RuntimeException e) {

                }
                break;
            case R.id.profile_layout:
            case R.id.profile_input_text:
                // The current text is passed along so the input page starts from it; the edited
                // text comes back through onViewCreated.
                bundle.putString("profile_text", profileInput.getText().toString());
                getTask().navigateTo(ProfileInputPage.class.getName(), null, bundle);
                break;

            case R.id.home_layout:
                ControlLogStatistics.getInstance().addLog("myCommonPlacePG.modifyhome");
                // The from value tells CommonAddrSearchPage which address to set; the new address
                // shows when this page returns and onViewCreated refreshes the views.
                bundle.putString("from", "home");
                getTask().navigateTo(CommonAddrSearchPage.class.getName(), null, bundle);
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".setHome");
                break;
            case R.id.home_del:
                confirmDeleteAddress(HOME_TYPE);
                break;

            case R.id.company_layout:
                ControlLogStatistics.getInstance().addLog("myCommonPlacePG.modifycomp");
                bundle.putString("from", "company");
                getTask().navigateTo(CommonAddrSearchPage.class.getName(), null, bundle);
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".setCompany");
                break;
            case R.id.company_del:
                confirmDeleteAddress(COMPANY_TYPE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the avatar request with a success result is acknowledged here; the login started by
        // openLogin with code 0 is not handled.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".setLogoSucc");
            MToast.show(getActivity(), "设置头像成功");
        }
    }

    private void confirmDeleteAddress(final String type) {
        // Any type other than the two constants yields an empty message and a confirm action that
        // clears nothing.
        String tip = "";
        if (type.equals(HOME_TYPE)) {
            tip = "确定要删除“家”的当前地址吗？";
        } else if (type.equals(COMPANY_TYPE)) {
            tip = "确定要删除“公司”的当前地址吗？";
        }
        confirmDialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示："
        )
                .setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type.equals(HOME_TYPE)) {
                            // The local store is cleared first, then both addresses are uploaded
                            // together with true passed only for the deleted one, and a sticky
                            // bubble event is posted so later subscribers also receive it.
                            ShortcutManager2.getInstance().setHomeAddress("", "");
                            ShortcutManager2.getInstance().setHomeUid("");
                            UserCenterSync.getInstance().uploadHomeAndCompany(
                                    ShortcutSyncInfo.getHomeInfo(true),
                                    ShortcutSyncInfo.getCompanyInfo(false));
                            BMEventBus.getInstance().postSticky(new BubbleType(2));
                        } else if (type.equals(COMPANY_TYPE)) {
                            ShortcutManager2.getInstance().setCompanyAddress("", "");
                            ShortcutManager2.getInstance().setCompanyUid("");
                            UserCenterSync.getInstance().uploadHomeAndCompany(
                                    ShortcutSyncInfo.getHomeInfo(false),
                                    ShortcutSyncInfo.getCompanyInfo(true));
                            BMEventBus.getInstance().postSticky(new BubbleType(3));
                        }
                        // Redraws the address rows and percentage; the deleted address now shows
                        // the placeholder and loses its 20 points.
                        updateAddressViews(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        confirmDialog.show();
    }

    @Override
    public void onResume() {
        // Runs on every return to the page, so an avatar changed in UserProfileActivity and its
        // effect on the percentage appear here.
        super.onResume();
        // 加载头像
        String portraitIcon = GlobalConfig.getInstance().getPortraitUrl(
                AccountManager2.getInstance().getUid());
        loadHeadIcon(portraitIcon);

        refreshPercentView();

        // 加载用户信息
        nameText.setText(AccountManager2.getInstance().getDisplayName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated; the page stays subscribed until
        // destroyed, not just while visible.
        EventBus.getDefault().unregister(this);
    }

    // Event 相关
    @SuppressWarnings("unchecked")
    public void onEventMainThread(UserCenterEvent userCenterEvent) {
        // Type 0 redraws everything, type 2 merges synced records into the store before redrawing
        // addresses, and type 3 shows the server message or a generic failure text. Every type,
        // including unlisted ones, dismisses the loading dialog afterwards.
        switch (userCenterEvent.type) {
            case 0:
                refreshViews(true);
                break;
            case 2:
                List<JSONObject> modifiedDataObjects = (List<JSONObject>) userCenterEvent.data;
                UserCenterSync.applySyncedData(modifiedDataObjects);
                updateAddressViews(true);
                break;
            case 3:
                String msgOnline = (String) userCenterEvent.data;
                if (TextUtils.isEmpty(msgOnline)) {
                    MToast.show(getActivity(), "同步失败");
                } else {
                    MToast.show(getActivity(), msgOnline);
                }
            default:
                break;
        }
        MProgressDialog.dismiss();
    }

    // 保存性别信息
    private void saveGender(int gender) {
        // Store first, then upload the basic profile, then redraw with the percentage; saveProfile
        // and saveBirthday follow the same order.
        ShortcutManager2.getInstance().setGender(gender);
        UserCenterSync.getInstance().uploadUserInfo(
                ShortcutSyncInfo.getBasicPropInfo(false));
        updateGenderView(true);
    }

    private void updateGenderView(boolean isUpdatePercent) {
        // UI更新性别信息
        int gender = ShortcutManager2.getInstance().getGender();
        if (gender == 1) {
            genderText.setText("男");
            genderText.setTextColor(Color.parseColor("#333333"));
        } else if (gender == 2) {
            genderText.setText("女");
            genderText.setTextColor(Color.parseColor("#333333"));
        } else {
            genderText.setText(DEFAULT_TEXT);
            genderText.setTextColor(Color.parseColor("#3385ff"));
        }
        if (isUpdatePercent) {
            refreshPercentView();
        }
    }

    // 保存个人签名
    private void saveProfile(String profile) {
        ShortcutManager2.getInstance().setProfile(profile);
        UserCenterSync.getInstance().uploadUserInfo(
                ShortcutSyncInfo.getBasicPropInfo(false));
        updateProfileView();
    }

    private void updateProfileView() {
        // The text is read now but applied after 100 ms; the null check guards the field when the
        // delayed task runs.
        final String profile = ShortcutManager2.getInstance().getProfile();
        profileInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (profileInput != null) {
                    if (!TextUtils.isEmpty(profile)) {
                        profileInput.setText(profile);
                        profileInput.setTextColor(Color.parseColor("#333333"));
                    } else {
                        profileInput.setText("");
                        // An empty signature shows the placeholder as hint text rather than as
                        // text; the signature is not part of the percentage.
                        profileInput.setHintTextColor(Color.parseColor("#3385ff"));
                        profileInput.setHint(DEFAULT_TEXT);
                    }
                }
            }
        }, 100L);

    }

    // 保存出生日期信息
    private void saveBirthday(int year, int month, int day) {
        ShortcutManager2.getInstance().setBirthDate(year, month, day);
        UserCenterSync.getInstance().uploadUserInfo(
                ShortcutSyncInfo.getBasicPropInfo(false));
        updateBirthdayView(true);
    }

    private void updateBirthdayView(boolean isUpdatePercent) {
        ShortcutManager2.BirthDate birthInfoItem = ShortcutManager2.getInstance()
                .getBirthDate();
        // A date with any zero part is treated as unset; a set date shows unpadded, e.g. 1990-3-7.
        if (birthInfoItem.year == 0 || birthInfoItem.month == 0
                || birthInfoItem.day == 0) {
            birthText.setText(DEFAULT_TEXT);
            birthText.setTextColor(Color.parseColor("#3385ff"));
        } else {
            birthText.setText(birthInfoItem.year + "-"
                    + birthInfoItem.month + "-" + birthInfoItem.day);
            birthText.setTextColor(Color.parseColor("#333333"));
        }
        if (isUpdatePercent) {
            refreshPercentView();
        }

    }

    /**
     * Sums fixed weights from what the views display: avatar 20 unless it is still the initial
     * portrait URL, gender 10, birth date 10, home 20, company 20 and travel 20, for 100 in total,
     * while counting filled items in filledCount. Views not yet bound count as unfilled.
     */
    private int calculateProfilePercent() {
        int percent = 0;
        filledCount = 0;
        boolean isInitialPortraitUrl = GlobalConfig.getInstance().isInitialPortraitUrl(
                AccountManager2.getInstance().getUid());
        if (!isInitialPortraitUrl) {
            percent += 20;
            filledCount++;
        }
        if (genderText != null && !TextUtils.equals(DEFAULT_TEXT, genderText.getText().toString())) {
            percent += 10;
            filledCount++;
        }
        if (birthText != null && !TextUtils.equals(DEFAULT_TEXT, birthText.getText().toString())) {
            percent += 10;
            filledCount++;
        }
        if (homeAddrText != null && !TextUtils.equals(DEFAULT_TEXT, homeAddrText.getText().toString())) {
            percent += 20;
            filledCount++;
        }
        if (companyAddrText != null
                && !TextUtils.equals(DEFAULT_TEXT, companyAddrText.getText().toString())) {
            percent += 20;
            filledCount++;
        }
        // Travel counts if drive is ticked and the user has at least one car, or if drive is not
        // ticked and another mode is. Example: drive and bus ticked with carCount 0 fails the
        // first test and the inner check, adding nothing; bus alone adds 20.
        if (driveCheck != null && driveCheck.isChecked() && carCount > 0) {
            percent += 20;
            filledCount++;
        } else if ((taxiCheck != null && taxiCheck.isChecked()) || (busCheck != null && busCheck.isChecked()) || (bikeCheck != null && bikeCheck.isChecked())) {
            if (driveCheck != null && !driveCheck.isChecked()) {
                percent += 20;
                filledCount++;
            }
        }
        return percent;

    }

    /**
     * The calculation runs even before the views are bound, so filledCount is updated either way;
     * only the display waits for the views.
     */
    private void refreshPercentView() {
        int percent = calculateProfilePercent();
        if (progressBar != null && percentText != null) {
            progressBar.setProgress(percent);
            percentText.setText("当前资料完善进度" + percent + "%");
        }

    }

    /**
     * Asks the car-owner component for the car count; the handler stores it and recomputes the
     * percentage, since the drive mode depends on it. A ComException is logged and carCount keeps
     * its value.
     */
    private void queryCarCount() {
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.carowner",
                "QUERY");
        ComBaseParams mParams = new ComBaseParams();
        mParams.setTargetParameter("car_count");
        request.setParams(mParams);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {

                @Override
                public Object handleResponse(ComResponse response) {
                    carCount = (Integer) response.getResponseEntity().getEntityContentObject();
                    refreshPercentView();
                    return null;
                }
            });
        } catch (ComException e) {
            LogUtil2.e("tag", "e=" + e.toString());
        }
    }

    private void showIncompleteDialog() {
        ControlLogStatistics.getInstance().addLog("UserInfoEditPG.completeInfo");
        // The shown flag is stored as soon as the reminder appears, whichever button is then
        // chosen.
        ShortcutManager2.getInstance().setAlertDialogShown(true);
        // The continue button has no listener, so it only closes the dialog and leaves the user on
        // the page; the later button finishes the page.
        BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                .setMessage("还差一点就完善资料了哦！")
                .setPositiveButton("继续填写", null)
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // The back key always leaves with a result, skipping the reminder the title button may
        // show; returning true marks the press as handled.
        finishWithResult();
        return true;
    }

    private void openLogin(int requestCode) {
        // Without an activity or app context nothing happens; when offline a toast is shown
        // instead of the login screen.
        if (getActivity() == null || AppContextHolder.getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

}
