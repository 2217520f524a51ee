package com.baidu.bainuo.component.context.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件页面的标题栏：返回按钮、标题与副标题（或自定义视图）、右侧按钮
 */
public class DefaultTitleView extends LinearLayout implements TitleView {
    final Context context;
    private TextView homeButton;
    private TextView titleText;
    private TextView subtitleText;
    private FrameLayout centerContainer;
    private LinearLayout itemsLayout;
    private View customView;
    private final List<TitleItem> items = new ArrayList<TitleItem>();
    private boolean initialized;

    public DefaultTitleView(Context context) {
        this(context, null);
    }

    public DefaultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * 建立标题栏的各个部分并设置标题
     */
    public void initActionBar(int layoutId, String title) {
        if (!initialized) {
            initialized = true;
            removeAllViews();
            setMinimumHeight(dp(48));
            homeButton = new TextView(context);
            homeButton.setText("\u2039");
            homeButton.setTextSize(26);
            homeButton.setTextColor(Color.parseColor("#333333"));
            homeButton.setGravity(Gravity.CENTER);
            homeButton.setOnClickListener(new BackClickListener(this));
            addView(homeButton, new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));

            centerContainer = new FrameLayout(context);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER);
            titleText = new TextView(context);
            titleText.setTextSize(17);
            titleText.setTextColor(Color.parseColor("#333333"));
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText = new TextView(context);
            subtitleText.setTextSize(12);
            subtitleText.setTextColor(Color.parseColor("#999999"));
            subtitleText.setSingleLine(true);
            subtitleText.setVisibility(GONE);
            texts.addView(titleText);
            texts.addView(subtitleText);
            centerContainer.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(centerContainer, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            itemsLayout = new LinearLayout(context);
            itemsLayout.setOrientation(HORIZONTAL);
            itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setTitle(title);
    }

    private void ensureInit() {
        if (!initialized) {
            initActionBar(0, "");
        }
    }

    @Override
    public int measureTitle(int offset, int margin) {
        ensureInit();
        int width = titleText.getPaint() == null ? 0 : (int) titleText.getPaint().measureText(
                String.valueOf(titleText.getText()));
        return offset + width + margin;
    }

    @Override
    public TitleItem findItem(String key) {
        for (TitleItem item : items) {
            if (item.key != null && item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        ensureInit();
        items.clear();
        clearItems();
        setSubtitle(null);
        setCustomView(null);
        setDisplayHomeAsUpEnabled(true);
        setTitleViewVisible(true);
    }

    @Override
    public void setCustomView(View view) {
        ensureInit();
        if (customView != null) {
            centerContainer.removeView(customView);
        }
        customView = view;
        centerContainer.getChildAt(0).setVisibility(view == null ? VISIBLE : GONE);
        if (view != null) {
            centerContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void addItem(final TitleItem item) {
        ensureInit();
        TitleItem old = findItem(item.key);
        if (old != null) {
            items.remove(old);
        }
        View view = item.view;
        if (view == null) {
            TextView text = new TextView(context);
            text.setText(item.text);
            text.setTextSize(15);
            text.setTextColor(Color.parseColor("#333333"));
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(8), 0, dp(8), 0);
            view = text;
            item.view = view;
        }
        view.setOnClickListener(new ActionClickListener(this, item));
        items.add(item);
    }

    /**
     * 清空标题栏右侧显示的按钮，再按位置放上已添加的item
     */
    @Override
    public void clearItems() {
        ensureInit();
        itemsLayout.removeAllViews();
        for (TitleItem item : items) {
            int index = Math.max(0, Math.min(item.position, itemsLayout.getChildCount()));
            itemsLayout.addView(item.view, index, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        ensureInit();
        subtitleText.setText(subtitle);
        subtitleText.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setContentView(View contentView) {
        setCustomView(contentView);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ensureInit();
        homeButton.setVisibility(showHomeAsUp ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setHomeButtonEnable(boolean enable) {
        ensureInit();
        homeButton.setEnabled(enable);
    }

    @Override
    public void setTitle(String title) {
        ensureInit();
        titleText.setText(title == null ? "" : title);
    }

    @Override
    public void setTitleViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
