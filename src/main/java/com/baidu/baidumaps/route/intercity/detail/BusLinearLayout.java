/*
 * Paints a vertical line in a fixed colour at 24dp from the left edge, down the full height of
 * this vertical container, before its children draw so they appear on top of it.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.bus.widget.LineStyleFactory;

public class BusLinearLayout extends LinearLayout {
    /**
     * Horizontal position of the line, in pixels, converted once from 24dp when the view is
     * created.
     */
    private int lineX = DisplayUtil.dipToPxDefault(24);

    public BusLinearLayout(Context context) {
        super(context);
    }

    public BusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the will-not-draw flag makes the framework run draw() for this layout even with
        // no background, so the line is painted.
        setWillNotDraw(false);
    }

    public BusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // The line is drawn first so that super.draw paints the background and children over
            // it.
            drawBusLine(canvas);
            super.draw(canvas);
        } catch (StackOverflowError error) {
            // drawing is skipped silently on stack overflow
        }
    }

    private void drawBusLine(Canvas canvas) {
        Paint linPaint = LineStyleFactory.createLinePaint(Color.parseColor("#3385ff"));
        canvas.drawLine(lineX, 0, lineX, getHeight(), linPaint);
    }

    private int getBitmapLeft(Bitmap bitmap) {
        return lineX - bitmap.getWidth() / 2;
    }
}
