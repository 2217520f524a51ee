/*
 * Draws a single vertical line at the view's left edge. It strokes a Path from (0,0) to (0,500)
 * pixels with a Paint set up at construction: 2dp wide, light grey, and with no path effect, so
 * the line is solid. setColor changes the colour and widens the stroke to 4dp.
 */
package com.baidu.baidumaps.route.intercity.mixed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.platform.comapi.AppContextHolder;

public class DashedLineView extends View{

    private Paint paint;
    private Path path;
    
    public DashedLineView(Context context) {
        super(context);
        paint = new Paint();
        path = new Path();
        setupPaint(); 
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        setupPaint(); 
    }

    
    /**
     * With the path at x 0, the stroke is centred on the left edge and half its width falls left
     * of the view's origin. The 500px length does not depend on the view's height.
     */
    private void setupPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStrokeWidth(DisplayUtil.dipToPx(2, AppContextHolder.getContext()));
        path.moveTo(0, 0);
        path.lineTo(0, 500);
        paint.setPathEffect(null);
    }
    
    public void setColor(int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(DisplayUtil.dipToPx(4, AppContextHolder.getContext()));
        path.moveTo(0, 0);
        path.lineTo(0, 500);
        paint.setPathEffect(null);
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);   
    }

}
