/*
 * A text view used as a quick button inside a table row, with fixed styling and a layout weight
 * chosen from the title length. applyLayoutParams gives it a fixed height converted from dp, gives
 * long titles twice the weight of short ones, and returns the weight it applied. applyTitle sets
 * the text along with a shared text size, color, background and centered gravity.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class TextViewAB extends TextView {
    protected int buttonHeightDp = 42;
    /**
     * A width of 0 combined with a nonzero weight lets the table row split its free space by
     * weight.
     */
    protected int buttonWidth = 0;
    protected int textSizeDp = 14;
    protected int textColor = 0xff333333;
    protected int pressedTextColor = 0xff4384f0;
    protected int normalBackgroundColor = 0xe6e6e6;
    /**
     * Titles whose trimmed length is above this count get wideWeight instead of normalWeight.
     */
    protected int longTitleLength = 4;
    protected int wideWeight = 2;
    protected int normalWeight = 1;
    public Context context;

    /**
     * Constructor
     * 
     * @param context
     */
    public TextViewAB(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public TextViewAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TextViewAB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Convert dp value to px value.
     * 
     * @param dpValue
     * @return
     */
    protected int dpToPx(final float dpValue) {
        // Adds 0.5 before truncating so the pixel value rounds to nearest. For example, 42 dp at
        // density 1.33 gives 55.86, plus 0.5 is 56.36, which truncates to 56.
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Set the button layout params.
     * 
     * @param title
     */
    protected int applyLayoutParams(String title) {
        // With a null title, the layout params stay unchanged and 0 is returned. For example,
        // "Restaurants" trims to 11 characters, more than 4, so it gets weight 2; "Bank" has 4
        // characters and gets weight 1.
        int mButtonHeight = this.dpToPx(buttonHeightDp);
        int layoutWeight = 0;
        if (title != null) {
            if (title.trim().length() > longTitleLength) {
                this.setLayoutParams(new TableRow.LayoutParams(buttonWidth,
                        mButtonHeight, wideWeight));
                layoutWeight = wideWeight;
            } else {
                this.setLayoutParams(new TableRow.LayoutParams(buttonWidth,
                        mButtonHeight, normalWeight));
                layoutWeight = normalWeight;
            }
        }
        return layoutWeight;
    }

    /**
     * fill label text set label style
     * 
     * @param title
     */
    public void applyTitle(Spanned title) {

        // The size is given in dip units, so the text scales with display density just as the
        // button height does.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);

        this.setTextColor(this.getResources().getColor(
                R.color.scenepoi_btn_icon));
        this.setBackgroundResource(R.drawable.scenepoi_btn_quick_bg);
        this.setGravity(Gravity.CENTER);

        this.setText(title);
    }
}
