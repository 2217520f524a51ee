package com.baidu.baidumaps.setting.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MToast;

import java.util.List;

/**
 * Settings dialog that lets the user pick where map data is stored when the device has more than
 * one storage (phone memory and a card). Each storage is listed with its free space; the current
 * one is checked. Choosing another one makes it the preferred storage; the data is used from
 * there after the app restarts.
 */
public class SdCardSelectionTip {

    private final Context context;

    public SdCardSelectionTip(Context context) {
        this.context = context;
    }

    public void show() {
        if (context == null) {
            return;
        }
        final List<StorageInformation> storages = StorageSettings.getInstance().getAllStorages();
        if (storages == null || storages.size() < 2) {
            MToast.show(context, "未检测到存储卡");
            return;
        }
        StorageInformation current = StorageSettings.getInstance().getCurrentStorage();
        String[] labels = new String[storages.size()];
        int checked = -1;
        for (int i = 0; i < storages.size(); i++) {
            StorageInformation storage = storages.get(i);
            String name = i == 0 ? "手机存储" : "存储卡" + (storages.size() > 2 ? String.valueOf(i) : "");
            labels[i] = name + "（可用" + Formatter.formatFileSize(context, storage.getAvailableBytes()) + "）";
            if (current != null && current.getRootPath() != null
                    && current.getRootPath().equals(storage.getRootPath())) {
                checked = i;
            }
        }
        final int currentIndex = checked;
        new AlertDialog.Builder(context)
                .setTitle("数据存储位置")
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == currentIndex) {
                            return;
                        }
                        if (StorageSettings.getInstance().setPreferredStorage(context, storages.get(which))) {
                            MToast.show(context, "设置成功，重启地图后生效");
                        } else {
                            MToast.show(context, "设置失败，请检查存储卡");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
