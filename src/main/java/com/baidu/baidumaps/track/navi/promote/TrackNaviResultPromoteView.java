package com.baidu.baidumaps.track.navi.promote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.widget.AsyncImageView;

/**
 * Promotion strip of the navigation result page. It holds three panels of which the promotions
 * show one at a time: the normal banner, the top banner and the async banner. The async banner,
 * filled from a server answer, has a text, an optional logo loaded from a url and a red point that
 * marks a link not yet opened. The views are built in code, so the strip needs no layout file.
 */
public class TrackNaviResultPromoteView extends FrameLayout {

    private LinearLayout normalBannerPanel;
    private TextView normalBannerText;
    private LinearLayout topBannerPanel;
    private TextView topBannerText;
    private LinearLayout asyncBannerPanel;
    private AsyncImageView asyncBannerLogo;
    private TextView asyncBannerDesc;
    private View asyncBannerRedPoint;

    public TrackNaviResultPromoteView(Context context) {
        super(context);
        init(context);
    }

    public TrackNaviResultPromoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackNaviResultPromoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        normalBannerPanel = newPanel(context);
        normalBannerText = newText(context);
        normalBannerPanel.addView(normalBannerText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        topBannerPanel = newPanel(context);
        topBannerText = newText(context);
        topBannerPanel.addView(topBannerText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        asyncBannerPanel = newPanel(context);
        asyncBannerLogo = new AsyncImageView(context);
        int logoSize = dp(24);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
        logoParams.rightMargin = dp(8);
        asyncBannerPanel.addView(asyncBannerLogo, logoParams);
        asyncBannerDesc = newText(context);
        asyncBannerPanel.addView(asyncBannerDesc, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        asyncBannerRedPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF54336);
        asyncBannerRedPoint.setBackgroundDrawable(dot);
        int dotSize = dp(6);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotParams.leftMargin = dp(6);
        asyncBannerPanel.addView(asyncBannerRedPoint, dotParams);

        LayoutParams match = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(normalBannerPanel, match);
        addView(topBannerPanel, new LayoutParams(match));
        addView(asyncBannerPanel, new LayoutParams(match));

        normalBannerPanel.setVisibility(GONE);
        topBannerPanel.setVisibility(GONE);
        asyncBannerPanel.setVisibility(GONE);
        asyncBannerLogo.setVisibility(GONE);
        asyncBannerRedPoint.setVisibility(GONE);
    }

    private LinearLayout newPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(dp(12), dp(10), dp(12), dp(10));
        panel.setBackgroundColor(Color.WHITE);
        return panel;
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF333333);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static int visibility(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    /** Clicks on any panel go to the listener, with this view as the clicked view. */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
        OnClickListener forward = listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(TrackNaviResultPromoteView.this);
            }
        };
        normalBannerPanel.setOnClickListener(forward);
        topBannerPanel.setOnClickListener(forward);
        asyncBannerPanel.setOnClickListener(forward);
    }

    // ---------------------------------------------------------------- normal and top banners

    public void setNormalBannerPanelVisible(boolean visible) {
        normalBannerPanel.setVisibility(visibility(visible));
    }

    public void setNormalBannerText(CharSequence text) {
        normalBannerText.setText(text);
    }

    public void setTopBannerPanelVisible(boolean visible) {
        topBannerPanel.setVisibility(visibility(visible));
    }

    public void setTopBannerText(CharSequence text) {
        topBannerText.setText(text);
    }

    // ---------------------------------------------------------------- async banner

    public void setAsyncBannerPanelVisible(boolean visible) {
        asyncBannerPanel.setVisibility(visibility(visible));
    }

    /** Sets the panel background from a colour resource. */
    public void setAsyncBannerPanelBg(int colorRes) {
        try {
            asyncBannerPanel.setBackgroundColor(getResources().getColor(colorRes));
        } catch (Exception e) {
            asyncBannerPanel.setBackgroundColor(Color.WHITE);
        }
    }

    public void setAsyncBannerDescContent(CharSequence content) {
        asyncBannerDesc.setText(content);
    }

    public void setAsyncBannerDescTextColor(int color) {
        asyncBannerDesc.setTextColor(color);
    }

    public void setAsyncBannerDescVisible(boolean visible) {
        asyncBannerDesc.setVisibility(visibility(visible));
    }

    /** Loads the logo from the url. */
    public void setAsyncBannerLogo(String url) {
        asyncBannerLogo.setImageUrl(url);
    }

    public void setAsyncBannerLogoVisible(boolean visible) {
        asyncBannerLogo.setVisibility(visibility(visible));
    }

    public void setAsyncBannerRedPointVisible(boolean visible) {
        asyncBannerRedPoint.setVisibility(visibility(visible));
    }

    /** Whether any of the panels is showing. */
    public boolean hasBannerShown() {
        return normalBannerPanel.getVisibility() == VISIBLE || topBannerPanel.getVisibility() == VISIBLE
                || asyncBannerPanel.getVisibility() == VISIBLE;
    }
}
