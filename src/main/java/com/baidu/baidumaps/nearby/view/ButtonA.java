package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;

/**
 * Word button of the nearby quick-search tables: a coloured title, the ad mark of the base
 * button, and an optional red "new" dot drawn at a given position.
 */
public class ButtonA extends ButtonCommon {
    private static final int RED_POINT_COLOR = 0xFFF44336;

    private Point redPointPosition;
    private final Paint redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonA(Context context) {
        super(context);
        redPointPaint.setColor(RED_POINT_COLOR);
    }

    public ButtonA(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPointPaint.setColor(RED_POINT_COLOR);
    }

    public ButtonA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        redPointPaint.setColor(RED_POINT_COLOR);
    }

    /** Title in the given colour (-1 keeps the default). */
    public void applyText(String text, int textColor) {
        setColoredTitle(text, textColor);
    }

    /**
     * Sets this button's row layout from the word's length and returns the weight it takes in
     * the row: 2 for words longer than 4 characters, otherwise 1.
     */
    public int measureWeight(String textString) {
        return applyLayoutWeight(textString);
    }

    /** Where the red dot is drawn; null removes it. */
    public void setRedPointPostion(Point position) {
        redPointPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointPosition != null) {
            canvas.drawCircle(redPointPosition.x, redPointPosition.y, dpToPx(3), redPointPaint);
        }
    }
}
