/*
 * Draws the ImageView's image, then paints a stroked arc over it. The arc starts at the top of a
 * circle inset from the view edges and sweeps by the angle last set through setRouteAngle. Its
 * colour steps through three bands as the angle moves away from zero, and angles within three
 * degrees of zero draw no arc. The circle bounds and the paint are sized from the view the first
 * time they are built and are not recomputed after that.
 */
package com.baidu.walknavi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassBgImageView extends ImageView {
    /**
     * Arc colours for the near, middle and far angle bands, chosen in onDraw.
     */
    private static final int PAINT_COLOR_30 = -6171059;
    private static final int PAINT_COLOR_60 = -158414;
    private static final int PAINT_COLOR_90 = -966335;
    private static final float STROKE_WIDTH = 10f;

    /**
     * Proportions taken against the image height: a 24-unit ring on each side of a 184-unit image.
     */
    private static final float PIC_RELAVIVE_HEIGHT = 184.0f;
    private static final float PIC_RELAVIVE_LINE = 24.0f;

    private int mRotateAngle;
    private RectF mRectF;
    private Paint mPaint;

    public CompassBgImageView(Context context) {
        super(context);
    }

    public CompassBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are built only once the view has a size, then kept, so a later resize does not
        // move the arc.
        if (null == mRectF && getWidth() > 0 && getHeight() > 0) {
            // Worked example: at 184 px tall the diameter is 184*(184-48)/184 = 136 px, so the
            // square is centred with 24 px left on each side.
            float offset = getHeight() * (PIC_RELAVIVE_HEIGHT - 2 * PIC_RELAVIVE_LINE) / PIC_RELAVIVE_HEIGHT;
            float left = (getWidth() - offset) / 2.0f;
            float top = (getHeight() - offset) / 2.0f;
            float right = (getWidth() + offset) / 2.0f;
            float bottom = (getHeight() + offset) / 2.0f;
            mRectF = new RectF(left, top, right, bottom);
        }

        if (null == mPaint) {
            // Stroke scales with height as 10/184 of it, e.g. 10 px at 184 px tall.
            float strokeWidth = getHeight() * STROKE_WIDTH / PIC_RELAVIVE_HEIGHT;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        // The bands mirror for negative angles, so 45 and -45 both take the middle colour. Values
        // past 330 or -330 count as near zero again.
        if (mRotateAngle > 3 || mRotateAngle < -3) {
            float alpha = mRotateAngle;
            if (alpha > 0.0) {
                if (alpha < 30.0f || alpha > 330.0f) {
                    mPaint.setColor(PAINT_COLOR_30);
                } else if (alpha < 60.0f || alpha > 300.0f) {
                    mPaint.setColor(PAINT_COLOR_60);
                } else {
                    mPaint.setColor(PAINT_COLOR_90);
                }
            } else {
                if (alpha > -30.0f || alpha < -330.0f) {
                    mPaint.setColor(PAINT_COLOR_30);
                } else if (alpha > -60.0 || alpha < -300.0) {
                    mPaint.setColor(PAINT_COLOR_60);
                } else {
                    mPaint.setColor(PAINT_COLOR_90);
                }
            }
            // The sweep is folded into -180..180 so the arc takes the shorter way round: 270
            // becomes -90 and draws counter-clockwise.
            if (alpha > 180.0) {
                alpha -= 360.0f;
            } else if (alpha < -180.0f) {
                alpha += 360.0f;
            }
            // Canvas angles run clockwise from the positive x axis, so -90 starts the arc at the
            // top of the circle.
            canvas.drawArc(mRectF, -90.0f, alpha, false, mPaint);
        }
    }

    public void setRouteAngle(int angle) {
        mRotateAngle = angle;
        postInvalidate();
    }
}
