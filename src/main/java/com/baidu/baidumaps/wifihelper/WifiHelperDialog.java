/*
 * Handles a free WiFi request. If the device is on WiFi, or the WiFi component can be selected
 * from the component platform, it sends a DISPATCH request to that component at once. Otherwise it
 * shows an alert dialog built from an inflated layout. The negative button dismisses the dialog
 * and then dispatches the request, while the positive button only dismisses it. The constructor
 * inflates the view and looks up both buttons, so showDialog relies on it having run.
 */
package com.baidu.baidumaps.wifihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * Wifi助手对话框。
 */
public class WifiHelperDialog {

    /**
     * The same name is used to look up the component on the platform and as the target of the
     * dispatched request.
     */
    private static final String WIFI_COMPONENT_NAME = "map.android.baidu.wifi";

    private Context context;
    private View dialogView;
    private View negativeButton;
    private View positiveButton;
    private BMAlertDialog dialog;

    public WifiHelperDialog(Context context) {
        this.context = context;
        // Inflated once with a null parent, and every showDialog call reuses this same view.
        this.dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_wifi_helper, null);
        this.negativeButton = dialogView.findViewById(R.id.wifi_helper_negative_button);
        this.positiveButton = dialogView.findViewById(R.id.wifi_helper_positive_button);
    }

    /**
     * 判断WiFi组件是否存在
     */
    public boolean isWifiComponentAvailable() {
        // Becomes true only when selectSeniorCom returns a component for the WiFi name; a null
        // lookup leaves it false.
        boolean isRegisterInRemote = false;
        // 组件是否存在
        if (ComPlatformManager.getInstance().getPlatform()
                .selectSeniorCom(WIFI_COMPONENT_NAME) != null) {
            isRegisterInRemote = true;

        }

        return isRegisterInRemote;
    }

    /**
     * 请求免费WiFi：WiFi已连接或WiFi组件存在时直接分发请求，否则显示对话框
     */
    public void onFreeWifiRequested() {
        // A connected WiFi skips the component check, so the dialog appears only when both checks
        // fail.
        if (isWifiConnected()) {
            dispatchFreeWifiRequest();
        } else {
            if (isWifiComponentAvailable()) {
                dispatchFreeWifiRequest();
            } else {
                showDialog();
            }

        }
    }

    /**
     * WiFi是否处于连接状态
     */
    public boolean isWifiConnected() {
        // Reads state through the application context from AppContextHolder, not the context
        // passed to the constructor.
        if (NetworkUtil.isWifiState(AppContextHolder.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Without a button, the dialog still shows, but it has no listener for that action.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is assigned in this method before show(), so it is set by the time a
                    // click can arrive.
                    dialog.dismiss();
                }
            });
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 关闭对话框后分发免费WiFi请求
                    dispatchFreeWifiRequest();
                }
            });
        }
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setView(dialogView);
        // Each call creates a new dialog and overwrites the field, so both listeners dismiss the
        // most recently created one.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开免费WiFi
     */
    private void dispatchFreeWifiRequest() {
        // The request is built and sent inside onFinish, so nothing is dispatched until the
        // platform calls this callback.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                ComRequest request = new DefaultComRequestFactory().newComRequest(WIFI_COMPONENT_NAME, "DISPATCH");
                ComBaseParams param = new ComBaseParams();
                // Passed exactly as written as the target parameter of the DISPATCH request.
                param.setTargetParameter("requst_invoke_free_wifi");
                request.setParams(param);

                try {
                    ComponentManager.getComponentManager().dispatch(request);
                } catch (ComException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
