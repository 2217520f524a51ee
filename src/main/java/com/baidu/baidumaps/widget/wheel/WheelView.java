package com.baidu.baidumaps.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.baidumaps.widget.wheel.adapter.WheelViewAdapter;


/**
 * Vertical picker that shows a few items of a {@link WheelViewAdapter} and keeps the current item
 * in the middle row. Dragging moves the items, a fling keeps them moving, and when the motion
 * ends the wheel settles on the item nearest to the middle; a tap above or below selects that row. A cyclic wheel wraps from the last
 * item to the first; a non-cyclic one stops at both ends.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Rows built beyond the visible ones on each side, so partly scrolled rows are drawn. */
    private static final int EXTRA_ROWS = 1;
    private static final int SCROLL_DURATION = 300;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int SHADOW_COLOR_TOP = 0xEEFFFFFF;
    private static final int SHADOW_COLOR_MIDDLE = 0xAAFFFFFF;
    private static final int SHADOW_COLOR_BOTTOM = 0x00FFFFFF;
    private static final int CENTER_LINE_COLOR = 0xFFDDDDDD;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private boolean drawShadows = true;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    private int firstItem;

    /** Pixels the rows are moved down from their resting place; kept within about one row. */
    private int scrollingOffset;
    private boolean isScrollingPerformed;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private final Handler animationHandler = new Handler(Looper.getMainLooper());

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (currentItem >= getItemsCount()) {
                currentItem = Math.max(0, getItemsCount() - 1);
            }
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean running = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that hits the end of a non-cyclic wheel stops early.
            if (running && Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
                running = false;
            }
            if (running) {
                animationHandler.post(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0,
                        -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                startScrolling();
                animationHandler.removeCallbacks(scrollStep);
                animationHandler.post(scrollStep);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Decelerates towards the end.
                float f = 1 - t;
                return 1 - f * f * f;
            }
        });
        linePaint.setColor(CENTER_LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ---------------------------------------------------------------- adapter and state

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        invalidateWheel(true);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects the item. Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     * With animated set the wheel scrolls to the item; otherwise it jumps there.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Go the short way round.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, SCROLL_DURATION);
        } else {
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    /** Scrolls the wheel by the number of items over the time in ms. */
    public void scroll(int itemsToScroll, int time) {
        int distance = itemsToScroll * getItemHeight() + scrollingOffset;
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        startScrolling();
        animationHandler.removeCallbacks(scrollStep);
        animationHandler.post(scrollStep);
    }

    /** Drops the built rows; with clearCaches the item height is measured again too. */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemHeight = 0;
            requestLayout();
        }
        scrollingOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    // ---------------------------------------------------------------- scrolling

    private void startScrolling() {
        isScrollingPerformed = true;
    }

    private void finishScrolling() {
        isScrollingPerformed = false;
        invalidate();
    }

    /** Moves the last bit so the current item rests exactly in the middle row. */
    private void justify() {
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.forceFinished(true);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLL_DURATION);
            animationHandler.removeCallbacks(scrollStep);
            animationHandler.post(scrollStep);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    /**
     * Moves the rows down by delta pixels (up when negative), changing the current item each time
     * a neighbour gets nearer to the middle than it.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int height = getItemHeight();
        scrollingOffset += delta;
        int steps = scrollingOffset / height;
        int pos = currentItem - steps;
        int rest = scrollingOffset % height;
        if (Math.abs(rest) <= height / 2) {
            rest = 0;
        }
        if (isCyclic) {
            if (rest > 0) {
                pos--;
                steps++;
            } else if (rest < 0) {
                pos++;
                steps--;
            }
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else {
            if (pos < 0) {
                steps = currentItem;
                pos = 0;
            } else if (pos >= count) {
                steps = currentItem - count + 1;
                pos = count - 1;
            } else if (pos > 0 && rest > 0) {
                pos--;
                steps++;
            } else if (pos < count - 1 && rest < 0) {
                pos++;
                steps--;
            }
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - steps * height;
        // A non-cyclic wheel may be pulled past its end by at most half the view.
        int limit = Math.max(height, getHeight() / 2);
        if (!isCyclic && Math.abs(scrollingOffset) > limit) {
            scrollingOffset = scrollingOffset > 0 ? limit : -limit;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            animationHandler.removeCallbacks(scrollStep);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean flung = gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && !scroller.isFinished();
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && !flung) {
            if (action == MotionEvent.ACTION_UP && !isScrollingPerformed) {
                // A tap above or below the middle row selects that row's item.
                int distance = (int) event.getY() - getHeight() / 2;
                int height = getItemHeight();
                int items = (distance > 0 ? distance + height / 2 : distance - height / 2) / height;
                if (items != 0) {
                    setCurrentItem(currentItem + items, true);
                    return true;
                }
            }
            justify();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
        animationHandler.removeCallbacks(scrollStep);
    }

    // ---------------------------------------------------------------- layout and drawing

    /** Height of one row: the measured height of an item, or a share of the view height. */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildCount() > 0) {
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                int h = itemsLayout.getChildAt(i).getMeasuredHeight();
                if (h > 0) {
                    itemHeight = h;
                    return itemHeight;
                }
            }
        }
        int fallback = getHeight() / Math.max(1, visibleItems);
        return fallback > 0 ? fallback : 1;
    }

    /**
     * Rebuilds the rows around the current item into the off-screen layout that onDraw paints.
     */
    private void buildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            itemsLayout.removeAllViews();
        }
        int half = visibleItems / 2 + EXTRA_ROWS;
        firstItem = currentItem - half;
        int count = getItemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view = null;
            if (count > 0) {
                int index = i;
                if (isCyclic) {
                    while (index < 0) {
                        index += count;
                    }
                    index %= count;
                }
                if (index >= 0 && index < count) {
                    view = viewAdapter.getItem(index, null, itemsLayout);
                } else {
                    view = viewAdapter.getEmptyItem(null, itemsLayout);
                }
            }
            if (view == null) {
                view = new View(getContext());
                view.setMinimumHeight(itemHeight);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            itemsLayout.addView(view, params);
        }
    }

    private void layoutItems(int width) {
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Empty rows take the height of the real ones.
        int h = getItemHeight();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (child.getMeasuredHeight() != h && h > 1) {
                child.getLayoutParams().height = h;
            }
        }
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentWidth = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(Math.max(contentWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        layoutItems(width);
        int contentHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            buildItems();
            layoutItems(getWidth());
            int height = getItemHeight();
            int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.translate(getPaddingLeft(), -top + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
            drawCenterLines(canvas, height);
        }
        if (drawShadows) {
            drawShadows(canvas);
        }
    }

    private void drawCenterLines(Canvas canvas, int height) {
        float center = getHeight() / 2f;
        float offset = height / 2f;
        canvas.drawLine(0, center - offset, getWidth(), center - offset, linePaint);
        canvas.drawLine(0, center + offset, getWidth(), center + offset, linePaint);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            int[] colors = new int[] { SHADOW_COLOR_TOP, SHADOW_COLOR_MIDDLE, SHADOW_COLOR_BOTTOM };
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        }
        int shadowHeight = (int) (getItemHeight() * 1.5);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }
}
