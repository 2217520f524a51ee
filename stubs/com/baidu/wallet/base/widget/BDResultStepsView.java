// Stand-in for the outside wallet SDK's three-step progress view (submitted, handling, done): each
// step shows its tip and time.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BDResultStepsView extends LinearLayout {
    private final TextView[] steps = new TextView[3];
    private final String[] tips = {"", "", ""};
    private final String[] times = {"", "", ""};

    public BDResultStepsView(Context context) {
        this(context, null);
    }

    public BDResultStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new TextView(context);
            addView(steps[i]);
        }
    }

    public void setStepTips(String first, String second, String third) {
        tips[0] = first;
        tips[1] = second;
        tips[2] = third;
        refresh();
    }

    public void setStepTipsTime(String first, String second, String third) {
        times[0] = first;
        times[1] = second;
        times[2] = third;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < steps.length; i++) {
            steps[i].setText((tips[i] == null ? "" : tips[i]) + " " + (times[i] == null ? "" : times[i]));
        }
    }
}
