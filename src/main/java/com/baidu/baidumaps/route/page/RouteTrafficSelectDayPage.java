package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Picks the weekdays of a custom road-condition reminder. It opens with the current days as
 * "traffic_remind_select_day" (comma-separated, 1 = Monday ... 7 = Sunday) and hands the picked
 * days back under the same key when the user goes back. At least one day stays picked.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteTrafficSelectDayPage extends BasePage {

    /** Day names; entry i is day i + 1 in the cycle string. */
    public static final String[] WEEK_STR = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static final String KEY_SELECT_DAY = "traffic_remind_select_day";

    private final boolean[] selected = new boolean[WEEK_STR.length];
    private final CheckBox[] boxes = new CheckBox[WEEK_STR.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readSelectedDays(getArguments());

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(getActivity());
        back.setText("返回");
        back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(getActivity());
        title.setText("重复");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        for (int i = 0; i < WEEK_STR.length; i++) {
            final int index = i;
            CheckBox box = new CheckBox(getActivity());
            box.setText(WEEK_STR[i]);
            box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            box.setPadding(padding, padding, padding, padding);
            box.setChecked(selected[i]);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The last picked day cannot be unpicked.
                    if (!isChecked && countSelected() == 1) {
                        buttonView.setChecked(true);
                        return;
                    }
                    selected[index] = isChecked;
                }
            });
            boxes[i] = box;
            root.addView(box);
        }
        return root;
    }

    /**
     * Reads the comma-separated days; digits outside 1..7 are ignored. With no valid day the
     * working days (Monday to Friday) are picked.
     */
    private void readSelectedDays(Bundle args) {
        String days = args == null ? null : args.getString(KEY_SELECT_DAY);
        boolean any = false;
        if (!TextUtils.isEmpty(days)) {
            for (String day : days.split(",")) {
                String d = day.trim();
                if (TextUtils.isDigitsOnly(d) && d.length() > 0) {
                    int n = Integer.parseInt(d);
                    if (n >= 1 && n <= WEEK_STR.length) {
                        selected[n - 1] = true;
                        any = true;
                    }
                }
            }
        }
        if (!any) {
            for (int i = 0; i < 5; i++) {
                selected[i] = true;
            }
        }
    }

    private int countSelected() {
        int count = 0;
        for (boolean s : selected) {
            if (s) {
                count++;
            }
        }
        return count;
    }

    /** The picked days as the cycle string, in week order, e.g. "1,3,5". */
    public String getSelectedDays() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(i + 1);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onBackPressed() {
        ControlLogStatistics.getInstance().addLog("RTSelectDayPG.back");
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SELECT_DAY, getSelectedDays());
        goBack(bundle);
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
