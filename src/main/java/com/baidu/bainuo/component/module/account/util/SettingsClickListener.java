/*
 * Click handler that opens the system Settings screen from the context it was built with.
 */
package com.baidu.bainuo.component.module.account.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * 进入设置页面
 */
final class SettingsClickListener implements View.OnClickListener {

    final Context context;

    SettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK is required when the context is not an Activity, since startActivity then has
        // no task to join.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
