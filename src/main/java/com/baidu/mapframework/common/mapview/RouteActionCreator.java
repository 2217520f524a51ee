/*
 * Wraps an optional ImageButton taken from a view and swaps its image between a normal and a
 * highlighted drawable resource. Every method does nothing when the button is missing.
 * Highlighting needs setHighlightRcs to supply both resource ids first; until then highlight and
 * toggleHighlightState leave the image and the flag unchanged. Ending the state hides the button.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapframework.util.acd.Stateful;

/**
 * 路线规划动作按钮
 */
public class RouteActionCreator implements Stateful {
	/**
	 * icon按钮
	 */
	protected ImageButton actionBtn;
	/**
	 * 普通状态背景
	 */
	protected int mNormalResId = Integer.MIN_VALUE;
	/**
	 * 点击状态背景
	 */
	protected int mSelectedResId = Integer.MIN_VALUE;
	/**
	 * 是否处于点击状态
	 */
	protected boolean mHighlight = false;

	public RouteActionCreator(View view, int resId) {
		if (view != null) {
			try {
				// Any throwable from the lookup, such as a ClassCastException when the id names a
				// view that is not an ImageButton, leaves the button null.
				actionBtn = (ImageButton) view.findViewById(resId);
			} catch (Throwable e) {
				actionBtn = null;
			}
		}
	}

	public View getView() {
		return actionBtn;
	}

	public boolean isShown() {
		return actionBtn == null ? false : actionBtn.isShown();
	}

	public void setOnClickListener(View.OnClickListener callback) {
		if (actionBtn != null && callback != null) {
			actionBtn.setOnClickListener(callback);
		}
	}

	@Override
	public void onStateCreate() {
	}

	@Override
	public void onStateDestroy() {
		if (actionBtn != null) {
			actionBtn.setVisibility(View.GONE);
		}
	}

	public void setIconVisible(boolean visible) {
		if (actionBtn != null) {
			actionBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
			// Showing restores full opacity; hiding leaves alpha unchanged.
			if (visible) {
				actionBtn.setAlpha(1F);
			}
		}

	}

	/**
	 * 设置普通状态和点击状态动作按钮资源
	 * 
	 * @param normal
	 * @param selected
	 */
	public void setHighlightRcs(int normal, int selected) {
		mNormalResId = normal;
		mSelectedResId = selected;
	}

	/**
	 * 切换为普通状态或Highlight状态
	 * 
	 * @param context
	 * @param state
	 */
	public void highlight(Context context, boolean state) {
		// Integer.MIN_VALUE marks a resource id that was never set.
		if (context == null || actionBtn == null
				|| mNormalResId == Integer.MIN_VALUE
				|| mSelectedResId == Integer.MIN_VALUE) {
			return;
		}
		mHighlight = state;
		int c = mHighlight ? mSelectedResId : mNormalResId;
		actionBtn.setImageDrawable(context.getResources().getDrawable(c));
	}

	public boolean isHighlight() {
		return mHighlight;
	}

	public void toggleHighlightState(Context context) {
		// The flag changes only when highlight succeeds, so toggling before resources are set
		// keeps returning the same state.
		highlight(context, !mHighlight);
	}
}
