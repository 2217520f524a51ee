/*
 * Draws the section titles as a vertical column and turns touches on it into jumps to sections.
 * setup must run before the view is drawn or touched, because it supplies the titles, the section
 * start positions, the listener, the margin and the paint. onDraw and updateSelection both split
 * the height, less two margins, into equal slots, one per section. A touch in a slot therefore
 * picks the title drawn there and reports its Y, its list position and its title to the listener.
 */
package com.baidu.baidumaps.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;

/*
 * PinnedHeaderListView --- IndexBarView 右侧索引bar
 */

public class IndexBarView extends View {

	/**
	 * The height loses two margins by this count, and the same value halves the leftover space to
	 * centre each title.
	 */
	private static final int DEFAULT_SPAN = 2;

	// 所有的关键词
	ArrayList<String> sectionTitles;
	// 关键词起始index
	public ArrayList<Integer> sectionPositions;
	// 是否在Touch状态
	boolean touching = false;
	// 被选中的index
	int selectedIndex = -1;
	// TouchY坐标
	float touchY;

	float margin;

	IndexBarListener listener;

	Context context;

	Paint paint;

	public IndexBarView(Context context) {
		super(context);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setup(PinnedHeaderListView listView, ArrayList<String> listItems,
			ArrayList<Integer> listSections) {
		sectionTitles = listItems;
		sectionPositions = listSections;
		listener = listView;
		margin = context.getResources().getDimension(R.dimen.index_bar_view_margin);
		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.index_bar_color_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(context.getResources().getDimension(R.dimen.index_bar_view_text_size));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sectionPositions != null && sectionPositions.size() > 1) {
			// Slot height: with a height of 520, a margin of 10 and 5 sections, it is (520 - 20) /
			// 5 = 100.
			float spaceHeight = (getMeasuredHeight() - margin * DEFAULT_SPAN)
					/ sectionPositions.size();
			// Despite its name, this is the vertical gap that centres the text in its slot: a 100
			// px slot and 40 px of text give 30.
			float paddingRight = (spaceHeight - (paint.descent() - paint.ascent())) / DEFAULT_SPAN;

			for (int i = 0; i < sectionPositions.size(); i++) {
				float paddingLeft = (getMeasuredWidth()
						- paint.measureText(getSectionTitle(sectionPositions.get(i)))) / DEFAULT_SPAN;
				// The baseline subtracts ascent, which is negative, so the top of the text lands
				// at the padded top of the slot.
				canvas.drawText(getSectionTitle(sectionPositions.get(i)), paddingLeft,
						margin + (i * spaceHeight) + paddingRight - paint.ascent(), paint);
			}

		}
		super.onDraw(canvas);
	}

	public String getSectionTitle(int sectionPosition) {
		return sectionTitles.get(sectionPosition);
	}

	/**
	 * The coordinates are in the list's space, because the list forwards its own MotionEvent
	 * unchanged. Only the left edge and the vertical range are checked.
	 */
	boolean isTouchInside(float x, float y) {
		return x >= getLeft() && y >= getTop() && y <= getTop() + getMeasuredHeight();
	}

	void updateSelection(float sideIndexY) {
		this.touchY = sideIndexY;
		// With top 10, margin 10 and 100 px slots, a Y of 265 gives 245 / 100 = 2.45, which
		// truncates to slot 2.
		selectedIndex = (int) ((touchY - getTop() - margin) / ((getMeasuredHeight() - DEFAULT_SPAN * margin) / sectionPositions.size()));
		if (selectedIndex >= 0 && selectedIndex < sectionPositions.size()) {
			int position = sectionPositions.get(selectedIndex);
			String previewText = sectionTitles.get(position);
			listener.onIndexChanged(touchY, position, previewText);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isTouchInside(ev.getX(), ev.getY())) {
				touching = true;
				updateSelection(ev.getY());
				return true;
			} else {
				selectedIndex = -1;
				return false;
			}
		// A move counts only after a DOWN inside the bar. Returning false while outside makes the
		// list hide the preview, and coming back resumes the selection.
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				if (isTouchInside(ev.getX(), ev.getY())) {
					updateSelection(ev.getY());
					return true;
				} else {
					selectedIndex = -1;
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touching) {
				touching = false;
				selectedIndex = -1;
			}
			break;
		}
		return false;
	}

}
