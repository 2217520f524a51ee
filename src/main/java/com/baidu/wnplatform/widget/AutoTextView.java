package com.baidu.wnplatform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A guidance banner: an icon and one to two lines of text, the first line larger.
 */
public class AutoTextView extends LinearLayout {
    private static final int FIRST_LINE_SP = 24;
    private static final int OTHER_LINE_SP = 16;

    public AutoTextView(Context context, List<String> words, int iconResId, int style) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            addView(icon);
        }
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                TextView tv = new TextView(context);
                tv.setText(words.get(i));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? FIRST_LINE_SP : OTHER_LINE_SP);
                lines.addView(tv);
            }
        }
        addView(lines);
    }
}
