/*
 * Draws a success mark: a circle plus a check stroke that grows over a one-second ValueAnimator,
 * which setupPaint starts at construction, so elapsed time counts from then rather than from the
 * first draw. onDraw keeps invalidating while the animator runs and reports progress. Once the
 * animator has ended, the view posts itself as a Runnable that hides it three seconds later and
 * reports completion.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtil;

public class UsersysSucessView extends View implements Runnable {


	/**
	 * onProgress gets the animated value, from 0 to 1, on every visible draw; onComplete is called
	 * once the view has been hidden.
	 */
	public interface ProgressListener {
		public void onProgress(float progress);
		public void onComplete();
	}

	private Paint mPaint;
	private int radius;
	private int centerX, centerY;
	private int mStrokeColor=0XFFF4E752;
	private int mStrokeWidth;

	private ValueAnimator mAnimator;
	private ProgressListener mProgressListener;
	private PathMeasure pathMeasure;
	private Path drawnPath, checkPath;
	boolean hideScheduled;

	public void setProgressListener(ProgressListener listener) {
		this.mProgressListener = listener;
	}

	public UsersysSucessView(Context context) {
		super(context);
		initView(context, null);
	}

	public UsersysSucessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public UsersysSucessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@TargetApi(21)
	public UsersysSucessView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setupPaint();
	}

	private void setupPaint() {
		mPaint = new Paint();
		mPaint.setColor(mStrokeColor);
		mPaint.setAntiAlias(true);
		mStrokeWidth = DisplayUtil.dipToPxDefault(4);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStyle(Paint.Style.STROKE);
		drawnPath = new Path();
		checkPath = new Path();
		pathMeasure = new PathMeasure();
		mAnimator = ValueAnimator.ofFloat(0,1f);
		mAnimator.setDuration(1000);
		mAnimator.start();

	}

	/**
	 * Setup the geometry of the view when the size is known.
	 */
	private void setupGeometry(int width, int height) {
		centerX = width/2;
		centerY = height/2;
		// Inset by the full stroke width so the stroke, centred on the circle, stays inside the
		// view: a 100 by 100 view with a 12 px stroke gets a radius of 38.
		radius = Math.min(centerX-mStrokeWidth, centerY-mStrokeWidth);
		checkPath.reset();
		// Points are fractions of the size, so in a 100 by 100 view the check runs from (28, 53)
		// down to (43, 68) and up to (73, 38).
		checkPath.moveTo(0.28f*width, 0.53f*height);
		checkPath.lineTo(0.43f*width, 0.68f*height);
		checkPath.lineTo(0.73f*width, 0.38f*height);
		pathMeasure.setPath(checkPath, false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupGeometry(w, h);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawnPath.reset();
		if (getVisibility() == VISIBLE) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
			final float sweepValue = (Float) mAnimator.getAnimatedValue();
			// Copies the first sweepValue share of the check's length into drawnPath, which was
			// reset above; at 0.5 half the check is drawn.
			pathMeasure.getSegment(0, pathMeasure.getLength()*sweepValue, drawnPath, true);
			canvas.drawPath(drawnPath, mPaint);
			if(mProgressListener != null) {
				mProgressListener.onProgress(sweepValue);
			}

			// While the animator runs, invalidate asks for the next frame; after it ends,
			// hideScheduled is never cleared, so the hide is posted at most once per instance.
			if (!mAnimator.isStarted()) {
				if (!hideScheduled) {
					hideScheduled = true;
					postDelayed(this, 3000);
				}
			} else {
				invalidate();
			}

		}
	}

	@Override
	public void run() {
		// Once GONE, onDraw skips all drawing.
		setVisibility(GONE);
		if(mProgressListener != null) {
			mProgressListener.onComplete();
		}
	}
}
