/*
 * Paints a fixed 200 by 200 opaque red rounded rectangle at the origin, with corner radius 8, and
 * sets the caller's paint to red.
 */
package com.baidu.baidumaps.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class RedRoundRectShape extends Shape {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(0xffff0000);
        canvas.drawRoundRect(new RectF(0, 0, 200, 200), 8, 8, paint);
    }

}
