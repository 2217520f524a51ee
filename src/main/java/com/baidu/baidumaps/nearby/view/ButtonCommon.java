/*
 * Button used as a cell in hot-word tables, holding shared style defaults such as dp sizes, colors
 * and row weights. Its title setters all route through setTitle, which writes the text, the tag,
 * single-line mode, size and color; variants then override text, color or background.
 * applyLayoutWeight sizes the button inside a TableRow from its word's length. The ad flag is read
 * by both setTitle and applyLayoutWeight, so setAdv must be called before either.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;

public class ButtonCommon extends Button {

    /**
     * Both buttonHeight and textSize are in dp: buttonHeight goes through dpToPx when layout
     * params are built, and textSize is applied with COMPLEX_UNIT_DIP.
     */
    protected int buttonHeight = 42;
    /**
     * A width of 0 paired with a weight lets the TableRow share out the width by weight.
     */
    protected int width = 0;
    protected int textSize = 14;
    protected int textColor = 0xff333333;
    protected int highlightColor = 0xffff8400;
    protected int secondaryColor = 0xff999999;
    /**
     * The leading alpha byte is 00, so this background is fully transparent.
     */
    protected int backgroundColor = 0x00e6e6e6;
    protected int smallTextSize = 12;
    protected int longWeight = 2;
    protected int shortWeight = 1;
    private boolean isAd = false;
    public Context context;

    public ButtonCommon(Context context) {
        super(context);
        this.context = context;
    }

    public ButtonCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ButtonCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, at density 2.0, 27 dp gives 27 × 2 + 0.5 =
        // 54.5, which truncates to 54.
        return (int) (dpValue * scale + 0.5f);
    }

    private Bitmap getAdvPic() {
        // Draws a 27×12 dp badge. The rectangle starts 3 dp in, leaving a transparent strip on the
        // left. 0x666666 has zero alpha, so the setAlpha(191) that follows is what makes the gray
        // visible.
        Bitmap output = Bitmap.createBitmap(dpToPx(27), dpToPx(12),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0x666666;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        paint.setAlpha(191);
        canvas.drawRect(new Rect(dpToPx(3), 0, dpToPx(27), dpToPx(12)), paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(dpToPx(10));
        paint.setAlpha(255);
        canvas.drawText("广告", dpToPx(5), dpToPx(10), paint);

        return output;
    }

    public void setAdv(boolean adv) {
        this.isAd = adv;
    }

    protected void setTitle(String title) {

        if (isAd) {
            // A trailing space is appended so the ImageSpan can replace exactly that one
            // character. For a two-character title the span runs from 2 to 3, which puts the ad
            // tag after the word.
            SpannableStringBuilder ssb = new SpannableStringBuilder(title
                    + " ");
            ssb.setSpan(new ImageSpan(context, R.drawable.hotword_ad_tag, DynamicDrawableSpan.ALIGN_BOTTOM), title
                    .length(), title.length() + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.setText(ssb);
        } else {
            this.setText(title);
        }
        // The tag keeps the plain title even when the visible text carries the ad image.
        this.setTag(title);
        this.setSingleLine(true);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        this.setTextColor(textColor);
    }

    protected void setSpannedTitle(Spanned title) {
        this.setText(title);
        this.setTag(title);
        this.setSingleLine(true);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        this.setTextColor(this.getResources().getColorStateList(
                R.color.scenepoi_btn_quick_bg));
        this.setBackgroundColor(backgroundColor);
    }

    /**
     * setTitle is dispatched virtually, so a subclass's override, such as ButtonBC's background,
     * runs first. The text is then replaced by the bracketed title, while the tag keeps the plain
     * one.
     */
    protected void setTitleWithColor(String title, int primarycolorId) {
        this.setTitle(title);
        this.setText("[" + title + "]");
    }

    public void setIconTitle(String title) {
        this.setTitle(title);
        this.setText("[" + title + "]");
        this.setBackgroundResource(R.drawable.scenepoi_btn_icon);
        this.setTextColor(highlightColor);
    }

    /**
     * Unlike applyLayoutWeight, this always uses shortWeight, whatever the title.
     */
    protected int applyLayout(String btnTitle) {
        int height = dpToPx(buttonHeight);
        this.setLayoutParams(new TableRow.LayoutParams(width, height,
                shortWeight));
        return shortWeight;
    }

    protected void setColoredTitle(String textString, int textColor) {
        this.setTitle(textString);
        // -1 is a sentinel that keeps the default textColor.
        this.setTextColor(textColor == -1 ? this.textColor : textColor);
    }

    protected void setTitleStyle(String textString, String textColor) {
        this.setTitle(textString);
        // Only the exact string "highlight" selects the red resource; any other value, including
        // null, gives the default dark gray.
        if ("highlight".equals(textColor)) {
            this.setTextColor(context.getResources().getColor(R.color.poi_scene_secondary_red));
        } else {
            this.setTextColor(0xff333333);
        }
    }

    protected void setTitleWithBackground(String textString, int textColor) {
        this.setTitle(textString);
        this.setBackgroundResource(R.drawable.scenepoi_btn_bg);
        this.setTextColor(textColor == -1 ? this.textColor : textColor);
    }

    /**
     * The length is counted after trimming, and ad buttons count 2 extra characters. For example,
     * a three-character word is short (weight 1), but as an ad it counts 5 and gets weight 2. A
     * null title returns 0 and leaves the layout params unchanged.
     */
    protected int applyLayoutWeight(String btnTitle) {
        int height = dpToPx(buttonHeight);
        int weight = 0;
        if (btnTitle != null) {
            int realLength = btnTitle.trim().length();
            if (isAd) {
                realLength += 2;
            }
            if (realLength > 4) {
                this.setLayoutParams(new TableRow.LayoutParams(width, height,
                        longWeight));
                weight = longWeight;
            } else {
                this.setLayoutParams(new TableRow.LayoutParams(width, height,
                        shortWeight));
                weight = shortWeight;
            }
        }
        return weight;
    }

    public void setTitleText(String textString) {
        this.setTitle(textString);
    }

    public void setSpannedText(Spanned textString) {
        this.setSpannedTitle(textString);
    }

    /**
     * This takes effect only at the next applyLayout or applyLayoutWeight call, since the height
     * is read only when the params are built.
     */
    public void setButtonHeight(int height) {
        this.buttonHeight = height;
    }
}
