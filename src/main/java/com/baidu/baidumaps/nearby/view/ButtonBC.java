package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.R;

/**
 * Button with the scenepoi background, and an arrow-style label for "more" entries.
 */
public class ButtonBC extends ButtonCommon {

    public ButtonBC(Context context) {
        super(context);
    }

    public ButtonBC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonBC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
        this.setBackgroundResource(R.drawable.scenepoi_btn_bg);
    }

    @Override
    protected void setTitleWithColor(String title, int primarycolorId) {
        super.setTitleWithColor(title, primarycolorId);
        // primarycolorId is a color resource id, resolved here. The base method only brackets the
        // title.
        this.setTextColor(context.getResources().getColor(primarycolorId));
    }

    public void setArrowText(String textString) {
        super.setTitleText(textString);
        // The tag keeps the plain text, while the visible text gets " >" appended and turns grey.
        this.setText(textString + " >");
        this.setTextColor(secondaryColor);
    }

    public void setMoreListener(View.OnClickListener mMoreListener) {
        super.setOnClickListener(mMoreListener);
    }
    /** Shows the word in the given color (-1 keeps the default color). */
    public void setColoredText(String textString, int textColor) {
        setColoredTitle(textString, textColor);
    }

    /**
     * Sets this button's row layout from the word's length and returns the weight it takes in
     * the row: 2 for words longer than 4 characters, otherwise 1.
     */
    public int measureWeight(String textString) {
        return applyLayoutWeight(textString);
    }
}
