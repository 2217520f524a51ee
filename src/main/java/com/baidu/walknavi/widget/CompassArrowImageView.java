/*
 * Draws its image rotated about the view centre by the angle last passed to setRouteAngle.
 * setRouteAngle stores the angle and schedules a redraw through postInvalidate, which may be
 * called from any thread. Angles of -1, 0 and 1 fall back to the normal, unrotated ImageView
 * drawing.
 */
package com.baidu.walknavi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassArrowImageView extends ImageView {
    private int mRotateAngle;

    public CompassArrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompassArrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassArrowImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null && (mRotateAngle > 1 || mRotateAngle < -1)) {
            canvas.save();
            canvas.rotate(mRotateAngle, getWidth() / 2, getHeight() / 2);
            getDrawable().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setRouteAngle(int angle) {
        mRotateAngle = angle;
        postInvalidate();
    }
}
