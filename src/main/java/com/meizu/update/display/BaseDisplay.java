package com.meizu.update.display;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.meizu.update.UpdateInfo;

/**
 * Shows the prompt a subclass describes in getDisplayInfo as an alert dialog and reports which
 * button was pressed, or CANCELED when it is dismissed. Each prompt reports once.
 */
public abstract class BaseDisplay {
    protected Context rootView;
    protected UpdateInfo updateInfo;
    protected boolean systemAlert;
    private String title = null;
    private String description = null;

    public BaseDisplay(Context rootView, UpdateInfo updateInfo) {
        this.rootView = rootView;
        this.updateInfo = updateInfo;
    }

    public abstract DisplayInfo getDisplayInfo();

    /**
     * A system alert is shown above other apps' windows, for prompts raised without an activity.
     */
    public void setSystemAlert(boolean systemAlert) {
        this.systemAlert = systemAlert;
    }

    /**
     * A title replacing the default "new version found" title; none is set, so null keeps the
     * default.
     */
    public String getTitle() {
        return title;
    }

    /**
     * A message replacing the version description; null keeps the description.
     */
    public String getDescription() {
        return description;
    }

    public void show() {
        final DisplayInfo info = getDisplayInfo();
        final boolean[] answered = new boolean[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView);
        String title = info.mTitle;
        if (!TextUtils.isEmpty(info.mSubTitle)) {
            title = TextUtils.isEmpty(title) ? info.mSubTitle : title + "\n" + info.mSubTitle;
        }
        builder.setTitle(title);
        builder.setMessage(info.mMessage);
        if (info.mPositiveText != null) {
            builder.setPositiveButton(info.mPositiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(info, answered, AlertResult.POSITIVE);
                }
            });
        }
        if (info.mNegativeText != null) {
            builder.setNegativeButton(info.mNegativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(info, answered, AlertResult.NEGATIVE);
                }
            });
        }
        // With no way to decline (a mandatory update), the prompt cannot be dismissed either.
        builder.setCancelable(info.mNegativeText != null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(info, answered, AlertResult.CANCELED);
            }
        });
        AlertDialog dialog = builder.create();
        if (systemAlert && dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    private static void answer(DisplayInfo info, boolean[] answered, AlertResult code) {
        if (!answered[0]) {
            answered[0] = true;
            if (info.mListener != null) {
                info.mListener.onAlertResult(code);
            }
        }
    }
}
