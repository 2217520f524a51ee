/*
 * Shows a settings page with two switches, park search and a background navigation floating
 * window, each backed by a BNSettingManager preference. On creation the preferences are read into
 * mIsChecked, the switch images are drawn from that array, and click listeners are attached. A tap
 * flips the flag, writes it back and redraws the switch. Turning the floating window on without
 * overlay permission shows a dialog leading to the system permission screen instead, and
 * onActivityResult with request code 3001 completes the toggle once permission is present.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.util.statistic.userop.UserOPController;

/**
 * 导航设置页面-辅助功能
 */
public class BNSettingAdditionPage extends BasePage implements View.OnClickListener {
    private static final String TOP_TITLE = "辅助功能";
    private Context mContext = null;
    
    private View mRootViewGroup = null;
    private TextView mTopTitleTV = null;

    /**
     * Both arrays are indexed by PARK_INDEX and FLOAT_INDEX; LIST_OPTION_CNT is a compile-time
     * constant, so declaring it below these fields does not change their size of 2.
     */
    ImageView[] mCheckboxs = new ImageView[LIST_OPTION_CNT];
    boolean[] mIsChecked = new boolean[LIST_OPTION_CNT];
    private static final int LIST_OPTION_CNT = 2;

    private static final int PARK_INDEX = 0;
    private static final int FLOAT_INDEX = 1;

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Returning null here skips loading the preferences, drawing the switches and attaching
        // the listeners.
        mRootViewGroup = inflater.inflate(R.layout.nav_settings_addition, container, false);
        if (mRootViewGroup == null) {
            return null;
        }

        // Order matters: flags must be loaded before initViews draws the switches from them.
        initUserConfig();
        initViews();
        initClickListener();

        return mRootViewGroup;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.nav_settings_back:
                goBack();
                break;
            case R.id.nav_park_layout:
                reverseItemCheck(PARK_INDEX);
                onSettingsChange(PARK_INDEX);
                break;
            case R.id.nav_float_setting_layout:
                // isOpen is the switch state before this tap.
                final boolean isOpen = mIsChecked[FLOAT_INDEX];
                if (isOpen) {
                    // The user-operation log tells the two states apart by where the empty string
                    // goes, in the third argument when open and in the second when closed.
                    UserOPController.getInstance().add("3.x.1", null, "", null);
                } else {
                    UserOPController.getInstance().add("3.x.1", "", null, null);
                }
                // Only turning the switch on needs overlay permission; without it the flag is left
                // unchanged and the dialog is shown, while turning it off flips directly.
                if (!isOpen && !NavCommonFuncController.getInstance().hasOverlayPermission()) {
                    showOpenOverlyPermissionDialog();
                } else {
                    reverseItemCheck(FLOAT_INDEX);
                    onSettingsChange(FLOAT_INDEX);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If reading fails, both flags keep their default of false.
     */
    private void initUserConfig() {
        try {
            mIsChecked[PARK_INDEX] = BNSettingManager.getPrefParkSearch();
            mIsChecked[FLOAT_INDEX] = BNSettingManager.getPrefFloatSwitch();
        } catch (Exception e) {
        }
    }

    /**
     * If a lookup throws, the checkboxes not yet assigned stay null, and updateCheckDrawable's own
     * try catches the error when it draws them.
     */
    private void initViews() {
        try {
            // top bar
            mTopTitleTV = (TextView) mRootViewGroup.findViewById(R.id.nav_settings_top_title);
            mTopTitleTV.setText(TOP_TITLE);

            mCheckboxs[PARK_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_park_cb);
            mCheckboxs[FLOAT_INDEX] = (ImageView) mRootViewGroup.findViewById(R.id.nav_float_setting_cb);
        } catch (Exception e) {
        }

        for (int i = 0; i < LIST_OPTION_CNT; i++) {
            updateView(i);
        }
    }

    private void initClickListener() {
        if (mRootViewGroup != null) {
            mRootViewGroup.findViewById(R.id.nav_settings_back).setOnClickListener(this);
            mRootViewGroup.findViewById(R.id.nav_park_layout).setOnClickListener(this);
            mRootViewGroup.findViewById(R.id.nav_float_setting_layout).setOnClickListener(this);
        }
    }

    /**
     * Only flips the in-memory flag; onSettingsChange persists it and redraws.
     */
    private void reverseItemCheck(int index) {
        try {
            mIsChecked[index] = !mIsChecked[index];
        } catch (Exception e) {
        }
    }

    /**
     * Both known indexes redraw their switch image; any other index does nothing.
     */
    private void updateView(int index) {
        switch (index){
            // check box
            case PARK_INDEX:
            case FLOAT_INDEX:
                updateCheckDrawable(index);
                break;
            default:
                break;
        }
    }

    private void updateCheckDrawable(int index) {
        try {
            if (mIsChecked[index]) {
                mCheckboxs[index].setImageResource(R.drawable.setting_switch_on);
            } else {
                mCheckboxs[index].setImageResource(R.drawable.setting_switch_off);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the current flag for the index to its preference, then redraws; for example, after a
     * tap flips park from false to true, setPrefParkSearch(true) runs and the on image is shown. A
     * throwable from the write is caught and also skips the redraw.
     */
    private void onSettingsChange(int index) {
        try {
            switch (index) {
                case PARK_INDEX:
                    boolean onPark = mIsChecked[index];
                    BNSettingManager.setPrefParkSearch(onPark);

                    break;

                case FLOAT_INDEX:
                    boolean floatSwitch = mIsChecked[index];
                    BNSettingManager.setPrefFloatSwitch(floatSwitch);

                    break;
                default:
                    break;
            }

            updateView(index);
        } catch (Throwable e) {
        }
    }

    public void showOpenOverlyPermissionDialog() {
        // The dialog is built on the navigation activity from BNaviModuleManager and is shown only
        // if that activity is non-null and not finishing.
        Activity activity = BNaviModuleManager.getNaviActivity();
        BNDialog requestDialog = new BNDialog(activity);
        requestDialog.setContentMessage("后台导航悬浮窗功能需要系统授权，点击去设置，打开系统授权");
        requestDialog.setFirstBtnText("取消");
        requestDialog.setSecondBtnTextColorHighLight();
        requestDialog.setSecondBtnText("去设置");
        requestDialog.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
            @Override
            public void onClick() {
                // The switch is not flipped here; the change happens in onActivityResult if
                // permission is then present.
                NavCommonFuncController.getInstance().requestPermission(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }
        });
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    requestDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request 3001 the floating switch flips only when overlay permission is now granted,
        // carrying out the tap that was held back for the permission dialog.
        if (requestCode == 3001) {
            if (NavCommonFuncController.getInstance().hasOverlayPermission()) {
                reverseItemCheck(FLOAT_INDEX);
                onSettingsChange(FLOAT_INDEX);
            }
        }
    }
}
