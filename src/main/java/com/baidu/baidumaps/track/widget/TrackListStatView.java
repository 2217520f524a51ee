package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.TrackInfo;

import java.util.Locale;

/**
 * Statistics header of the track list: one panel per kind of record (all, car, walk, ride,
 * recorded) with its total distance and number of records; the current kind is highlighted. A
 * tap on a panel goes to the indicator listener with the panel's id (R.id.rl_all_panel,
 * rl_car_panel, rl_walk_panel, rl_ride_panel, rl_record_panel). The figures come from the
 * statistics TrackInfo, whose fields hold: author/offset the totals, title/count car,
 * address/level walk, note/rank recorded tracks, label/index riding.
 */
public class TrackListStatView extends LinearLayout {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_CAR = 1;
    public static final int TYPE_WALK = 2;
    public static final int TYPE_RIDE = 3;
    public static final int TYPE_RECORD = 4;

    private static final String[] LABELS = { "全部", "驾车", "步行", "骑行", "记录" };
    private static final int[] PANEL_IDS = { R.id.rl_all_panel, R.id.rl_car_panel, R.id.rl_walk_panel,
            R.id.rl_ride_panel, R.id.rl_record_panel };

    private final LinearLayout[] panels = new LinearLayout[LABELS.length];
    private final TextView[] distanceTexts = new TextView[LABELS.length];
    private final TextView[] countTexts = new TextView[LABELS.length];
    private int currentType = TYPE_ALL;
    private OnClickListener indicatorClickListener;

    public TrackListStatView(Context context) {
        super(context);
        init(context);
    }

    public TrackListStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setPadding(0, dp(10), 0, dp(10));
        for (int i = 0; i < LABELS.length; i++) {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(VERTICAL);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            panel.setId(PANEL_IDS[i]);
            panel.setPadding(0, dp(4), 0, dp(4));
            TextView distance = new TextView(context);
            distance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            distance.setText("0");
            panel.addView(distance);
            TextView label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            panel.addView(label);
            final int type = i;
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indicatorClickListener != null) {
                        indicatorClickListener.onClick(v);
                    } else {
                        setCurrentType(type);
                    }
                }
            });
            addView(panel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            panels[i] = panel;
            distanceTexts[i] = distance;
            countTexts[i] = label;
            setCount(i, 0);
        }
        setCurrentType(TYPE_ALL);
    }

    public void setIndicatorClickListener(OnClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentType() {
        return currentType;
    }

    /** Highlights the kind; values outside 0..4 are ignored. */
    public void setCurrentType(int type) {
        if (type < 0 || type >= LABELS.length) {
            return;
        }
        currentType = type;
        for (int i = 0; i < panels.length; i++) {
            boolean selected = i == type;
            distanceTexts[i].setTextColor(selected ? 0xFF3385FF : 0xFF333333);
            countTexts[i].setTextColor(selected ? 0xFF3385FF : 0xFF999999);
        }
    }

    /** Shows the figures; null shows zeros. */
    public void setStatInfo(TrackInfo info) {
        if (info == null) {
            for (int i = 0; i < LABELS.length; i++) {
                distanceTexts[i].setText("0");
                setCount(i, 0);
            }
            return;
        }
        setFigures(TYPE_ALL, info.getAuthor(), info.getOffset());
        setFigures(TYPE_CAR, info.getTitle(), info.getCount());
        setFigures(TYPE_WALK, info.getAddress(), info.getLevel());
        setFigures(TYPE_RIDE, info.getLabel(), info.getIndex());
        setFigures(TYPE_RECORD, info.getNote(), info.getRank());
    }

    private void setFigures(int type, String meters, int count) {
        distanceTexts[type].setText(kilometers(meters));
        setCount(type, count);
    }

    private void setCount(int type, int count) {
        countTexts[type].setText(LABELS[type] + " " + Math.max(0, count) + "次");
    }

    /** Metres as kilometres with one decimal, e.g. "12.5"; "0" when empty or not a number. */
    static String kilometers(String meters) {
        if (TextUtils.isEmpty(meters)) {
            return "0";
        }
        try {
            double km = Double.parseDouble(meters) / 1000d;
            return km <= 0 ? "0" : String.format(Locale.US, "%.1f", km);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
