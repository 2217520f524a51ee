// Stand-in for the car-navigation SDK's disclaimer page. The SDK serves no disclaimer texts, so
// none is asked for; a disclaimer handed in is shown as plain text with accept/reject buttons.
package com.baidu.navisdk.ui.disclaimer.control;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisclaimerController {
    private final Disclaimer mDisclaimer;
    private final IDisclaimerListener mListener;

    public DisclaimerController(Disclaimer disclaimer, IDisclaimerListener listener) {
        mDisclaimer = disclaimer;
        mListener = listener;
    }

    /** The disclaimer to show before navigating of the kind; null when none. */
    public static Disclaimer getShowDisclaimer(int naviType) {
        return null;
    }

    public View getDisclaimerView(Activity activity) {
        if (activity == null || mDisclaimer == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(mDisclaimer.title);
        layout.addView(title);
        TextView content = new TextView(activity);
        content.setText(mDisclaimer.content);
        layout.addView(content);
        Button accept = new Button(activity);
        accept.setText("同意");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReceiveDisclaimer();
                }
            }
        });
        layout.addView(accept);
        Button reject = new Button(activity);
        reject.setText("不同意");
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRejectDisclaimer();
                }
            }
        });
        layout.addView(reject);
        return layout;
    }
}
