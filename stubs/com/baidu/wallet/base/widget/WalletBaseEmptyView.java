// Stand-in for the outside wallet SDK's empty/error view: a tip and one button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WalletBaseEmptyView extends LinearLayout {
    private final TextView tipView;
    private final Button button;

    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    public WalletBaseEmptyView(Context context) {
        this(context, null);
    }

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipView = new TextView(context);
        button = new Button(context);
        addView(tipView);
        addView(button);
    }

    /** Shows the view with the tip; a null listener hides the button. */
    public void showTip(CharSequence tip, CharSequence buttonText, final EmptyBtnClickListener listener) {
        tipView.setText(tip);
        if (listener == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnClick();
                }
            });
        }
        setVisibility(View.VISIBLE);
    }
}
