/*
 * Draws a scrolling level meter: a horizontal baseline through the vertical centre, plus one
 * vertical bar per recorded level with the newest at the right. addLevel converts each decibel
 * value to a half-height using the current centre, so any level added before the first size change
 * gets height 0. addLevel does not trigger a redraw; clear empties the list and invalidates the
 * view.
 */
package com.baidu.baidumaps.ugc.erroreport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundWaveView extends View {

    protected Context context;
    protected Paint paint;
    protected int width;
    protected int centerY;

    private static final int STROKE_WIDTH = 3;
    private static final int BAR_MARGIN = 80;
    private static final int MIN_BAR_HEIGHT = 1;
    private static final int MAX_DB = 90;
    private static final int BAR_SPACING = 6;

    /**
     * Holds half-heights in pixels, oldest first. The list only grows until clear is called.
     */
    private List<Integer> levels;

    public SoundWaveView(Context context) {
        super(context);
        init(context);
    }

    public SoundWaveView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateSize(w, h);
    }

    private void init(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.voice_error_report_wave));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);

        levels = new ArrayList<>();
    }

    private void updateSize(int w, int h) {
        width = w;
        centerY = h / 2;
    }

    public void addLevel(int db) {
        // Values above 90 are clamped. For example, with a view height of 200, centerY is 100: db
        // 45 becomes a half-height of 50, and db 120 becomes 100.
        int i = db > MAX_DB ? MAX_DB : db;
        levels.add(toBarHeight(i));
    }

    public void clear() {
        levels.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBaseline(canvas);
        drawBars(canvas, paint);
    }

    private void drawBars(Canvas canvas, Paint paint) {
        this.paint.setStrokeWidth(STROKE_WIDTH);

        int count = levels.size();

        for (Iterator<Integer> iterator = levels.iterator();
                iterator.hasNext(); ) {
            Integer yOffset = iterator.next();

            // count is the number of bars not yet drawn, so the oldest bar lands furthest left.
            // For example, width 400 puts the newest bar at x 320 and each older bar 6 px further
            // left.
            int x = width - BAR_MARGIN - (count - 1) * BAR_SPACING;
            count--;
            // Bars that would fall left of the 80 px margin are skipped, so at width 400 at most
            // 41 bars are visible.
            if (x < BAR_MARGIN) {
                continue;
            }
            // Each bar extends the same distance above and below the baseline.
            int yTop = centerY + yOffset;
            int yBottom = centerY - yOffset;

            canvas.drawLine(x, yTop, x, yBottom, paint);
        }
    }

    private void drawBaseline(Canvas canvas) {
        // 基准音柱低
        paint.setStrokeWidth(MIN_BAR_HEIGHT);
        canvas.drawLine(0, centerY, width, centerY, paint);
    }

    /**
     * The product is computed before the integer division, so small values survive truncation. For
     * example, centerY 100 and db 1 give 1.
     */
    private int toBarHeight(int db) {
        return centerY * db / MAX_DB;
    }
}
