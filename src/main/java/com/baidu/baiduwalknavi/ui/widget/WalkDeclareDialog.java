package com.baidu.baiduwalknavi.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The disclaimer shown before the first walk ("walk_mode") or bike ("bike_mode") navigation;
 * navigation starts only once it is accepted.
 */
public class WalkDeclareDialog {
    private static final String WALK_TEXT = "步行导航结果仅供参考，请以实际道路情况为准，注意交通安全。";
    private static final String BIKE_TEXT = "骑行导航结果仅供参考，请以实际道路情况为准，骑行时注意交通安全。";

    private final Context mContext;
    private final String mMode;
    private DeclareConfirmListener mConfirmListener;
    private AlertDialog mDialog;

    public interface DeclareConfirmListener {
        void onConfirm();
    }

    public WalkDeclareDialog(Context context, String mode) {
        mContext = context;
        mMode = mode;
    }

    public void setConfirmListener(DeclareConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void show() {
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("免责声明")
                .setMessage("bike_mode".equals(mMode) ? BIKE_TEXT : WALK_TEXT)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mConfirmListener != null) {
                            mConfirmListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
