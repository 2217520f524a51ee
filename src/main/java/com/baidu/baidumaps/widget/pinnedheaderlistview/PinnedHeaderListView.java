/*
 * Extends a list with three views drawn over its rows: a header pinned at the top, the index bar
 * along the right edge and a preview to the left of the bar. The list measures them in onMeasure,
 * places them in onLayout and draws them after its rows in dispatchDraw. Each one appears only
 * when its view is set and its visible flag is on. Touches go to the index bar first; while the
 * bar claims them the preview is shown, and the bar calls onIndexChanged to record the touch Y,
 * set the preview text and jump the list. The adapter's onScroll drives configurePinnedHeader,
 * which asks the adapter for a header state and slides the header up as the next section arrives.
 */
package com.baidu.baidumaps.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/*
 * PinnedHeaderListView 顶部浮动栏
 */

public class PinnedHeaderListView extends ListView implements IndexBarListener {

	/**
	 * Halving the preview height centres the preview on the touch Y.
	 */
	private static final int PREVIEW_SPAN = 2;

	int headerWidth;
	int headerHeight;
	int indexBarWidth;
	int indexBarHeight;
	int indexBarMargin;
	int previewWidth;
	int previewHeight;
	float indexBarY;
	boolean pinnedHeaderVisible = false;
	boolean previewVisible = false;
	boolean indexBarVisible = true;

	PinnedHeaderAdapter headerAdapter;
	Context context;
	View pinnedHeader;
	View indexBar;
	View previewView;

	public PinnedHeaderListView(Context context) {
		super(context);
		this.context = context;
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Precondition: the adapter must be a SectionAdapter, or the cast throws ClassCastException
	 * before super.setAdapter runs.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// by default, we assume the adapter is derived from SectionAdapter.
		headerAdapter = (SectionAdapter) adapter;
		super.setAdapter(adapter);
	}

	/**
	 * setPinnedHeaderView - if the view is not null, then FadingEdge will be
	 * set to 0.
	 */
	public void setPinnedHeaderView(View pinnedHeaderView) {
		pinnedHeader = pinnedHeaderView;

		// disable fading edge
		if (pinnedHeader != null) {
			setFadingEdgeLength(0);
		}
	}

	/**
	 * set the view for indexbar
	 * 
	 * @param indexBarView
	 */
	public void setIndexBarView(View indexBarView) {
		// This is the same dimension the bar uses inside itself. Here it insets the bar from the
		// list's right, top and bottom edges.
		indexBarMargin = (int) context.getResources().getDimension(R.dimen.index_bar_view_margin);
		indexBar = indexBarView;
	}

	/**
	 * set the view for preview
	 * 
	 * @param previewTextView
	 */
	public void setPreviewView(View previewTextView) {
		previewView = previewTextView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}

		// Sizes are refreshed only while the view is visible; when it is hidden, the last measured
		// values stay.
		if (indexBar != null && indexBarVisible) {
			measureChild(indexBar, widthMeasureSpec, heightMeasureSpec);
			indexBarWidth = indexBar.getMeasuredWidth();
			indexBarHeight = indexBar.getMeasuredHeight();
		}
		
		
		if (previewView != null && previewVisible) {
			measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
			previewWidth = previewView.getMeasuredWidth();
			previewHeight = previewView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (pinnedHeader != null) {
			// The header is first placed at the top-left at its measured size.
			// configurePinnedHeader may then shift it up for the current first visible row.
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			configurePinnedHeader(getFirstVisiblePosition());
		}

		if (indexBar != null && indexBarVisible) {
			// Example: with width 1080, margin 10 and a bar 60 wide, the bar spans x 1010 to 1070.
			// Its height is always the list height less two margins.
			indexBar.layout(this.getMeasuredWidth() - indexBarMargin - indexBarWidth,
					indexBarMargin, this.getMeasuredWidth() - indexBarMargin,
					this.getMeasuredHeight() - indexBarMargin);
		}

		if (previewView != null && previewVisible) {
			// The preview sits just left of the bar, centred on indexBarY: a Y of 300 and a
			// preview 120 tall give top 240 and bottom 360. previewVisible is set only after the
			// bar claims a touch, so indexBar is set here.
			previewView.layout(indexBar.getLeft() - previewWidth, (int) indexBarY - previewHeight
					/ PREVIEW_SPAN,
					indexBar.getLeft(),
					(int) (indexBarY - previewHeight / PREVIEW_SPAN) + previewHeight);
		}

	}

	public void setIndexBarVisibility(Boolean visibility) {
		indexBarVisible = visibility;
	}

	private void setPreviewTextVisibility(Boolean visibility) {
		previewVisible = visibility;
	}

	/**
	 * configurePinnedHeader - called when the 1st visible item has changed,
	 * so that the adapter can modify the header contents.
	 */
	public void configurePinnedHeader(int position) {
		if (pinnedHeader != null) {
			// Despite its name, this holds one of the three header states, not a section.
			int section = headerAdapter.getHeaderState(position);

			switch (section) {
			case PinnedHeaderAdapter.STATE_GONE: {
				pinnedHeaderVisible = false;
				break;
			}

			case PinnedHeaderAdapter.STATE_VISIBLE: {
				// The header is laid out again only when an earlier push left it off the top.
				if (pinnedHeader.getTop() != 0) {
					pinnedHeader.layout(0, 0, headerWidth, headerHeight);
				}
				headerAdapter.configurePinnedHeader(pinnedHeader, position);
				pinnedHeaderVisible = true;
				break;
			}

			case PinnedHeaderAdapter.STATE_PUSHED_UP: {
				View firstView = getChildAt(0); // == "getFirstVisiblePosition()"
				int bottom = firstView.getBottom();
				int headerHeight = pinnedHeader.getHeight();
				int top;
				// Example: with a header 60 tall and the section's last row ending at 40, top is
				// -20, so the header slides up by 20.
				if (bottom < headerHeight) {
					top = (bottom - headerHeight);
				} else {
					top = 0;
				}
				if (pinnedHeader.getTop() != top) {
					// The bottom uses the measured field this.headerHeight. The local headerHeight
					// that shadows it is the header's current laid-out height.
					pinnedHeader.layout(0, top, headerWidth, top + this.headerHeight);
				}
				headerAdapter.configurePinnedHeader(pinnedHeader, position);
				pinnedHeaderVisible = true;
				break;
			}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super keeps the overlays above the rows; the preview is drawn last and so
		// sits topmost.
		super.dispatchDraw(canvas);

		if (pinnedHeader != null && pinnedHeaderVisible) {
			// pinned header is laid out in onLayout()
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
		if (indexBar != null && indexBarVisible) {
			// indexbar is laid out in onLayout()
			drawChild(canvas, indexBar, getDrawingTime());
		}
		if (previewView != null && previewVisible) {
			// preview is laid out in onLayout()
			drawChild(canvas, previewView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the bar claims the event, the list does not scroll. Otherwise the preview is hidden
		// and normal list handling runs.
		if (indexBar != null && indexBar.onTouchEvent(ev)) {
			setPreviewTextVisibility(true);
			return true;
		} else {
			setPreviewTextVisibility(false);
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void onIndexChanged(float indexBarY, int position, String previewText) {
		this.indexBarY = indexBarY;
		if (previewView instanceof TextView) {
			((TextView) previewView).setText(previewText);
		}
		// Jumps the list to the section's header row.
		setSelection(position);
	}

}
