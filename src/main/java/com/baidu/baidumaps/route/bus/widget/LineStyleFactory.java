/*
 * Builds the stroke paint and the small hollow-ring bitmap that the bus timeline uses to draw a
 * transit segment and its station dots in one given color.
 */
package com.baidu.baidumaps.route.bus.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineStyleFactory {

	public static Paint createLinePaint(int lineColor) {

		Paint paint  = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(4);
		paint.setColor(lineColor);
		return paint;
	}

	public static Bitmap createLineDotIcon(int lineColor) {

		int bitmapWidth = 10;
		int bitmapHeight = 10;
		int lineDotWidth = 8;
		final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);

		int cx = bitmapWidth / 2;
		int cy = bitmapHeight / 2;
		// The radius is 4 px, centred at (5,5) in a 10x10 bitmap. The 2 px stroke straddles the
		// radius, so the ring runs from 3 to 5 px out and its outer edge just touches the bitmap
		// border.
		int cr = lineDotWidth / 2;
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		canvas.drawCircle(cx, cy, cr, paint);
		return bitmap;
	}
}
