package com.baidu.baidumaps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundCornerTextView extends TextView {

    private Paint paint;
    // Default corner radius in dp
    private float cornerRadius = 5;

    private float cornerRadiusPx;
    private float horizontalPaddingPx;
    private float verticalPaddingPx;

    // Default horizontal padding in dp
    private static final float HORIZONTAL_PADDING_DP = 8;
    // Default vertical padding in dp
    private static final float VERTICAL_PADDING_DP = 1;

    private final RectF rect = new RectF();

    private int colorRed = 0;
    private int colorGreen = 0;
    private int colorBlue = 0;

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundCornerTextView(Context context, String string) {
        super(context);
        this.initPaint();
    }

    /**
     * 设置TextView背景色
     *
     * @param color int型数组
     */
    public void setBackgroundColor(int[] color) {
        // Needs an array with at least three entries: red, green and blue, each from 0 to 255. The
        // new color is used on the next draw.
        this.colorRed = color[0];
        this.colorGreen = color[1];
        this.colorBlue = color[2];
    }

    /**
     * 设置圆角半径
     *
     * @param r radius in dp
     */
    public void setCornerRadius(float r) {
        this.cornerRadius = r;
        this.initPaint();
    }

    /**
     * 设置Paint对象
     */
    private void initPaint() {
        this.setFocusable(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The dp values are multiplied by the screen density: at density 2, the 5dp radius becomes
        // 10px, the horizontal margin 16px and the vertical margin 2px.
        float density = this.getContext().getResources().getDisplayMetrics().density;
        cornerRadiusPx = cornerRadius * density;
        horizontalPaddingPx = HORIZONTAL_PADDING_DP * density;
        verticalPaddingPx = VERTICAL_PADDING_DP * density;
    }

    @Override
    public void draw(Canvas canvas) {
        Layout l = this.getLayout();
        final RectF r = this.rect;
        int left = this.getCompoundPaddingLeft();
        int top;
        try {
            top = this.getExtendedPaddingTop();
            paint.setColor(Color.rgb(colorRed, colorGreen, colorBlue));

            if (l == null) {
                return;
            }
            r.set(left + l.getLineLeft(0) - horizontalPaddingPx, l.getLineTop(0) + top - verticalPaddingPx,
                    left + l.getLineRight(0) + horizontalPaddingPx, l.getLineBottom(0) + top + verticalPaddingPx);
            canvas.drawRoundRect(r, this.cornerRadiusPx, this.cornerRadiusPx, this.paint);

        } catch (Exception e) {
        }
        super.draw(canvas);
    }
}
