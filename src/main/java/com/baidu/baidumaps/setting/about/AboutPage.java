package com.baidu.baidumaps.setting.about;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Calendar;

/**
 * "关于" page of the settings: the app icon, name and version, and the copyright line. The views
 * are built in code.
 */
public class AboutPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(0xFF3385FF);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(back);
        TextView title = new TextView(context);
        title.setText("关于");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        root.addView(bar);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(dp(24), dp(48), dp(24), dp(24));
        ImageView icon = new ImageView(context);
        try {
            icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        } catch (Exception e) {
            icon.setVisibility(View.GONE);
        }
        body.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));
        TextView name = new TextView(context);
        name.setText(appName(context));
        name.setTextColor(0xFF333333);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setPadding(0, dp(16), 0, dp(4));
        body.addView(name);
        TextView version = new TextView(context);
        version.setText("版本 " + versionName());
        version.setTextColor(0xFF999999);
        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        body.addView(version);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView copyright = new TextView(context);
        copyright.setText("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " Baidu. All Rights Reserved.");
        copyright.setTextColor(0xFFBBBBBB);
        copyright.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        copyright.setGravity(Gravity.CENTER);
        copyright.setPadding(0, dp(12), 0, dp(24));
        root.addView(copyright);
        return root;
    }

    private static String appName(android.content.Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "地图" : label.toString();
        } catch (Exception e) {
            return "地图";
        }
    }

    private static String versionName() {
        try {
            String name = SysOSAPIv2.getInstance().getVersionName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
