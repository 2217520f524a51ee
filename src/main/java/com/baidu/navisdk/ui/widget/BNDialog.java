package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The navigation SDK's two-button message dialog. It is built when shown, so it can be set up
 * before its activity is known to exist.
 */
public class BNDialog {
    private static final int HIGHLIGHT_COLOR = 0xFF3385FF;

    private final Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mFirstBtnText;
    private String mSecondBtnText;
    private boolean mSecondHighLight = false;
    private OnNaviClickListener mFirstListener;
    private OnNaviClickListener mSecondListener;
    private AlertDialog mDialog;

    public interface OnNaviClickListener {
        void onClick();
    }

    public BNDialog(Activity activity) {
        mActivity = activity;
    }

    public BNDialog setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public BNDialog setContentMessage(String message) {
        mMessage = message;
        return this;
    }

    public BNDialog setFirstBtnText(String text) {
        mFirstBtnText = text;
        return this;
    }

    public BNDialog setSecondBtnText(String text) {
        mSecondBtnText = text;
        return this;
    }

    public BNDialog setSecondBtnTextColorHighLight() {
        mSecondHighLight = true;
        return this;
    }

    public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
        mFirstListener = listener;
        return this;
    }

    public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
        mSecondListener = listener;
        return this;
    }

    public void show() {
        if (mActivity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mMessage);
        if (mFirstBtnText != null) {
            builder.setNegativeButton(mFirstBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mFirstListener != null) {
                        mFirstListener.onClick();
                    }
                }
            });
        }
        if (mSecondBtnText != null) {
            builder.setPositiveButton(mSecondBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mSecondListener != null) {
                        mSecondListener.onClick();
                    }
                }
            });
        }
        mDialog = builder.create();
        mDialog.show();
        if (mSecondHighLight && mDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(HIGHLIGHT_COLOR);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
