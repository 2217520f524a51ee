package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.widget.AsyncImageView;

/**
 * Header of the track world list showing the user's own latest picture: a thumbnail two list
 * columns wide, its publish date and how often it was viewed. Tapping the thumbnail goes to the
 * listener set with setPersonalThumbClickListener. setWindowWidth sizes the thumbnail from the
 * screen width, like the list cells.
 */
public class TrackWorldListPersonalView extends LinearLayout {

    /** Horizontal padding the list cells leave, in the same units as the window width. */
    private static final int THUMB_PADDING = 90;

    private final AsyncImageView thumb;
    private final TextView dateText;
    private final TextView viewCountText;

    public TrackWorldListPersonalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dp(12), dp(8), dp(12), dp(8));
        thumb = new AsyncImageView(context);
        thumb.setScaleType(6);
        addView(thumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(HORIZONTAL);
        info.setPadding(0, dp(6), 0, 0);
        dateText = new TextView(context);
        dateText.setTextColor(0xFF999999);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        info.addView(dateText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        viewCountText = new TextView(context);
        viewCountText.setTextColor(0xFF999999);
        viewCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        viewCountText.setGravity(Gravity.RIGHT);
        info.addView(viewCountText);
        addView(info);
    }

    public void setPersonalThumbClickListener(OnClickListener listener) {
        thumb.setOnClickListener(listener);
    }

    /** Sizes the thumbnail as wide as the list and as tall as one list cell's picture. */
    public void setWindowWidth(int width) {
        int side = Math.max(0, (width - THUMB_PADDING) / 2);
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        params.height = side > 0 ? side : params.height;
        thumb.setLayoutParams(params);
        if (side > 0) {
            thumb.setWidthHeight(width - dp(24), side);
        }
    }

    public void setPersonalThumb(String url) {
        if (!TextUtils.isEmpty(url)) {
            thumb.setImageUrl(url);
        }
    }

    public void setPublishDate(String date) {
        dateText.setText(date == null ? "" : date);
    }

    public void setViewCount(int views) {
        viewCountText.setText(Math.max(0, views) + "次浏览");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
