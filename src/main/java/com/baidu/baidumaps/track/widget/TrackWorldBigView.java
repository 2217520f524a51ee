package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.track.model.TrackMomentModel;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * Full-screen view of one track world picture: the picture on black with its author, date and
 * figures (points, cities, distance) below. A tap anywhere goes to the ClickListener, which
 * normally closes the dialog holding this view.
 */
public class TrackWorldBigView extends FrameLayout {

    /** Told when the view is tapped. */
    public interface ClickListener {
        void onClick();
    }

    private final AsyncImageView image;
    private final TextView titleText;
    private final TextView detailText;
    private ClickListener clickListener;

    public TrackWorldBigView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        image = new AsyncImageView(context);
        image.setScaleType(3);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(dp(16), dp(12), dp(16), dp(20));
        info.setBackgroundColor(0x88000000);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        info.addView(titleText);
        detailText = new TextView(context);
        detailText.setTextColor(0xFFDDDDDD);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        info.addView(detailText);
        addView(info, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            image.setImageUrl(url);
        }
    }

    /** Fills the caption; null leaves it empty. */
    public void setModel(TrackMomentModel model) {
        if (model == null) {
            titleText.setText("");
            detailText.setText("");
            return;
        }
        String title = TextUtils.isEmpty(model.name) ? "" : model.name;
        if (!TextUtils.isEmpty(model.date)) {
            title = title.length() == 0 ? model.date : title + "  " + model.date;
        }
        titleText.setText(title);
        StringBuilder detail = new StringBuilder();
        detail.append(model.pointNum).append("个足迹点  ");
        detail.append(model.provinceNum).append("个省份  ");
        detail.append(model.cityNum).append("个城市");
        if (!TextUtils.isEmpty(model.distance)) {
            detail.append("  ").append(model.distance);
        }
        detailText.setText(detail);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
