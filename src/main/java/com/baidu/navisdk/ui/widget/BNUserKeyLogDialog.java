/*
 * Builds a dialog whose buttons drive log collection. One button turns on general log writing and
 * shows a toast telling the user to reproduce the problem and then upload. Two others pass a
 * log-type code (1 or 4) to SDKDebugFileUtil's uploadLogFile, and a fourth starts a system-log
 * upload. The constructor inflates the layout, looks up each view and only then wires the
 * listeners, so initListener must run after the lookups.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.debug.SDKDebugFileUtil;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNUserKeyLogDialog extends Dialog {

    private Button upload_key_log;
    private Button open_normal_log;
    private Button upload_normal_log;
    private View mLogUpload = null;

    /**
     * The context is cast to Activity for inflation, so a non-Activity context fails with a
     * ClassCastException. The theme is built from JarUtils resources and applied before the
     * content view is set.
     */
    public BNUserKeyLogDialog(Context context) {
        super(context);
        Resources.Theme theme = JarUtils.getResources().newTheme();
        theme.applyStyle(R.style.BNDialog, true);
        JarUtils.setDialogThemeField(this, theme);

        View view = JarUtils.inflate((Activity)context, R.layout.nsdk_layout_user_key_log, null);
        setContentView(view);

        upload_key_log = (Button) view.findViewById(R.id.upload_key_log);
        open_normal_log = (Button) view.findViewById(R.id.open_normal_log);
        upload_normal_log = (Button) view.findViewById(R.id.upload_normal_log);
        mLogUpload = view.findViewById(R.id.bnav_rg_menu_factory_save_log);

        initListener();
    }

    private void initListener() {
        // Each listener is attached only when its view was found, so a layout lacking one of these
        // ids leaves that action unwired instead of throwing.
        if (upload_key_log != null) {
            upload_key_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 上传关键日志
                    SDKDebugFileUtil.getInstance().uploadLogFile(1, false, false, 0L);
                }
            });
        }

        if (open_normal_log != null) {
            open_normal_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), "普通日志开关已打开,请复现问题后点击右侧按钮上传日志");
                    // This only sets the static flag; nothing in this dialog clears it, so log
                    // writing stays on after the dialog is dismissed.
                    LogUtil.LOGWRITE = true;
                }
            });
        }

        if (upload_normal_log != null) {
            upload_normal_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 上传普通日志
                    SDKDebugFileUtil.getInstance().uploadLogFile(4, false, false, 0L);
                }
            });
        }
        if (mLogUpload != null) {
            mLogUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the static flag shows a system-log write is already under way, only a
                    // warning toast is shown, so repeated taps do not start another upload.
                    if (SDKDebugFileUtil.sIsWritingSystemLog) {
                        TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), "正在上传,请勿重复点击...");
                    } else {
                        // 上传系统日志
                        TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), "正在上传,请稍候...");
                        SDKDebugFileUtil.getInstance().uploadSystemLog();
                    }
                }
            });
        }
    }

}
