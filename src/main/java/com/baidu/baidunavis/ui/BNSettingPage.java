package com.baidu.baidunavis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * The navigation settings menu: map display during navigation, voice, and more. Each row opens
 * its settings page.
 */
public class BNSettingPage extends BasePage implements View.OnClickListener {
    /** Which page opened the menu (2 car home card, 3 car result card). */
    public static final String KEY_FROM_TYPE = "NAVIGAT_FROM_TYPE";

    private static final String[] TITLES = {"导航设置", "地图显示", "语音播报", "更多设置"};
    private static final String[] PAGES = {
            BNSettingDuringPage.class.getName(),
            BNSettingVoicePage.class.getName(),
            BNSettingAdditionPage.class.getName(),
    };
    private static final int ROW_PADDING_DP = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        int padding = (int) (ROW_PADDING_DP * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(TITLES[0]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(padding, padding, padding, padding);
        title.setOnClickListener(this);
        title.setTag(-1);
        root.addView(title);
        for (int i = 0; i < PAGES.length; i++) {
            TextView row = new TextView(context);
            row.setText(TITLES[i + 1]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setTag(i);
            row.setOnClickListener(this);
            root.addView(row);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        if (index < 0) {
            goBack();
        } else if (index < PAGES.length) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PAGES[index], getArguments());
        }
    }
}
