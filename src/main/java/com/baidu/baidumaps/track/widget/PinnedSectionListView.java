package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows stay pinned at the top while their rows scroll under them; the
 * next section pushes the pinned one up. The adapter tells which view types are sections through
 * {@link PinnedSectionListAdapter}. Header and footer views are allowed. The pinned copy is only
 * drawn; touches go to the rows under it.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter that marks the view types drawn as pinned sections. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateScrollListener;

    /** The pinned copy of the current section row, drawn over the list; null when none. */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedViewType = -1;
    /** How far the pinned view is pushed up by the next section (0 or negative). */
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        clearPinned();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /** Whether the list position (headers included) is a section row. */
    private boolean isSection(int position) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        int index = position - getHeaderViewsCount();
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return false;
        }
        return adapter.isItemViewTypePinned(adapter.getItemViewType(index));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        if (pinnedAdapter() == null || visibleItemCount == 0) {
            clearPinned();
            return;
        }
        int section = -1;
        for (int i = firstVisibleItem; i >= getHeaderViewsCount(); i--) {
            if (isSection(i)) {
                section = i;
                break;
            }
        }
        // Nothing to pin while the section row itself is still fully in place.
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        if (section != pinnedPosition) {
            createPinned(section);
        }
        if (pinnedView == null) {
            return;
        }
        // The next visible section pushes the pinned view up.
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (isSection(position)) {
                View next = getChildAt(i);
                if (next != null) {
                    int bottom = getPaddingTop() + pinnedView.getHeight();
                    if (next.getTop() < bottom) {
                        pinnedOffset = next.getTop() - bottom;
                    }
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinned(int position) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        int index = position - getHeaderViewsCount();
        int viewType = adapter.getItemViewType(index);
        View recycled = viewType == pinnedViewType ? pinnedView : null;
        View view = adapter.getView(index, recycled, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int heightSpec;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedViewType = viewType;
        pinnedPosition = position;
        pinnedOffset = 0;
    }

    private void clearPinned() {
        if (pinnedPosition != -1) {
            pinnedPosition = -1;
            pinnedOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedPosition != -1 && pinnedView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + pinnedView.getHeight() + pinnedOffset);
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned copy was measured for the old width.
        pinnedPosition = -1;
        pinnedView = null;
        pinnedViewType = -1;
    }
}
