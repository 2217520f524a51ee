package com.baidu.baidumaps.track.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.track.model.TrackUiEvent;

import de.greenrobot.event.EventBus;

/**
 * Menu shown on a long press of a track list row. Its only action is deleting the record: the
 * choice posts a TrackUiEvent with action {@link #ACTION_DELETE} (1004), and the list page, which
 * remembers the pressed record, asks for confirmation and deletes it.
 */
public class TrackItemDialog extends Dialog {

    public static final int ACTION_DELETE = 1004;

    private Object item;

    public TrackItemDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context));
        setCanceledOnTouchOutside(true);
    }

    /** The record the menu was opened for. */
    public Object getItem() {
        return item;
    }

    public void showForItem(Object item) {
        this.item = item;
        show();
    }

    private View buildContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 260));
        root.addView(newOption(context, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new TrackUiEvent(ACTION_DELETE));
            }
        }));
        root.addView(newOption(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        return root;
    }

    private TextView newOption(Context context, String text, View.OnClickListener listener) {
        TextView option = new TextView(context);
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(0xFF333333);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setPadding(0, dp(context, 14), 0, dp(context, 14));
        option.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        option.setOnClickListener(listener);
        return option;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
