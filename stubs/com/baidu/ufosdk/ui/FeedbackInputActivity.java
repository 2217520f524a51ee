// Stand-in for the outside user-feedback SDK's input page. No feedback server is there: the page
// only says that feedback cannot be sent, and closes on Back.
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FeedbackInputActivity extends Activity {
    public static final String EXTRA_CUSTOM_PARAMS = "custom_params";
    public static final String EXTRA_SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Feedback cannot be sent: the feedback service is not available.");
        setContentView(text);
    }
}
