/*
 * A TextView that, before normal drawing, moves the canvas by the gap between the font's top and
 * ascent metrics, trimming the space above the glyphs.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UserCenterTextView extends TextView {
    Paint.FontMetricsInt fontMetrics;
    private boolean applyBaselineOffset = true;
    public UserCenterTextView(Context context) {
        super(context);
    }

    public UserCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (applyBaselineOffset) {
            // Metrics are read on the first draw and kept, so a later change of text size or
            // typeface keeps the old offset.
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetrics);
            }
            canvas.translate(0, fontMetrics.top - fontMetrics.ascent);// shift text up by the gap between top and ascent
        }
        super.onDraw(canvas);
    }
}
