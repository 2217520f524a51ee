/*
 * Draws an opaque rounded rectangle behind the first line of text, padded 2 dp sideways and 1 dp
 * vertically, then lets TextView draw the text over it. The fill color comes from the RGB
 * components passed to setBackgroundColor and defaults to black; the corner radius is given in dp
 * and converted to pixels in initPaint.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class RouteRoundCornerTextView extends TextView {

    private float cornerRadius = 4;
    private static final float PADDING_X_DP = 2;
    private static final float PADDING_Y_DP = 1;
    private float cornerRadiusPx;
    private float paddingXPx;
    private float paddingYPx;

    private Paint paint;
    private final RectF backgroundRect = new RectF();
    private int backgroundRed = 0;
    private int backgroundGreen = 0;
    private int backgroundBlue = 0;

    public RouteRoundCornerTextView(final Context context, final String color) {
        super(context);
        initPaint();
    }

    public RouteRoundCornerTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * set background color(eg. if color=#ffffff, para like this {255,255,255}
     * @param backgroundColor red, green and blue components
     */
    public void setBackgroundColor(int[] backgroundColor) {
        // Overloads View.setBackgroundColor(int) rather than replacing it. The array must hold at
        // least three entries, and no redraw is requested, so the new color appears on the next
        // draw.
        this.backgroundRed = backgroundColor[0];
        this.backgroundGreen = backgroundColor[1];
        this.backgroundBlue = backgroundColor[2];
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        initPaint();
    }

    private void initPaint() {
        setFocusable(false);
        /*
         * The constructor argument is a flags mask; Paint.ANTI_ALIAS_FLAG removes aliasing.
         */
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Converts the dp values to pixels; a radius of 4 at density 2 gives 8 px.
        cornerRadiusPx = cornerRadius * density;
        paddingXPx = PADDING_X_DP * density;
        paddingYPx = PADDING_Y_DP * density;
    }

    @Override
    public void draw(final Canvas canvas) {
        // getLayout returns null until the view has been laid out, so this draw relies on layout
        // having already run.
        final Layout layout = getLayout();
        final RectF rect = backgroundRect;
        final int left = getCompoundPaddingLeft();
        final int top = getExtendedPaddingTop();
        paint.setColor(Color.rgb(backgroundRed, backgroundGreen, backgroundBlue));
        rect.set(left + layout.getLineLeft(0) - paddingXPx, layout.getLineTop(0) + top
                - paddingYPx, left + layout.getLineRight(0) + paddingXPx,
                layout.getLineBottom(0) + top + paddingYPx);
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, paint);
        super.draw(canvas);
    }
}
