package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;

/**
 * On a device with a second storage card, asks once where map data should be kept.
 */
public class SdCardSelectionUserTip extends StartupTip {
    private static final String PREFS = "startup_tips";
    private static final String KEY_ASKED = "sdcard_selection_asked";

    BMAlertDialog dialog;

    public SdCardSelectionUserTip(Context context) {
        super(context);
    }

    @Override
    protected void show() {
        super.show();
        dialog.show();
    }

    @Override
    boolean isRequired() {
        return false;
    }

    @Override
    boolean shouldPrompt() {
        if (context == null || prefs().getBoolean(KEY_ASKED, false)) {
            return false;
        }
        // Data left at the old path is handled by DataMigrationTip instead.
        return StorageSettings.getInstance().getAllStorages().size() > 1
                && StorageSettings.getInstance().getDeprecatedDataPath() == null && promptEnabled;
    }

    @Override
    void buildDialog() {
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        builder.setTitle("选择存储位置");
        builder.setMessage("检测到存储卡，是否将地图数据保存到存储卡？");
        builder.setPositiveButton("存储卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                StorageSettings.getInstance().setPreferredStorage(context,
                        StorageSettings.getInstance().getAllStorages().get(1));
                markAsked();
                confirm();
            }
        });
        builder.setNegativeButton("手机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                markAsked();
                dismissTip();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissTip();
            }
        });
        dialog = builder.create();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void markAsked() {
        prefs().edit().putBoolean(KEY_ASKED, true).apply();
    }
}
