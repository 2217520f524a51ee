/*
 * Root layout that times how long a page swap inside its replace_container child takes to reach
 * the screen. It also posts app events when its size changes and on the first draw. A hierarchy
 * listener on the container arms a TimeCostBean when a child is removed or added, and this
 * layout's measure, layout and draw callbacks stamp times. The next dispatchDraw while armed logs
 * the costs, reports them to PerformanceMonitor and to the container activity, and disarms the
 * bean. Detaching also disarms it.
 */
package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

public class BaseFrameLayout extends FrameLayout {
    private final String TAG = "BaseFrameLayout";

    private ContainerChangeListener hierarchyChangeListener;
    /**
     * Static, so only the first draw of any instance in the process posts MapStatusEvent.
     */
    private static boolean firstDraw = true;
    private View lastAddedChild;
    /**
     * Shared by the listener and the layout callbacks; clearFlag true means no timing is in
     * progress.
     */
    private TimeCostBean timeCost = new TimeCostBean();

    private ViewGroup container;

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overwritten on every pass, so the costs use the last measure and layout before the
        // reporting draw.
        timeCost.setMeasure();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        timeCost.setLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DisplayUtil.updateCachedHeight(h);
        // Posting defers the Placeholder event to the UI thread's message queue rather than
        // sending it from inside the size-change callback. The cached height has already been
        // updated by then.
        post(new Runnable() {
            @Override
            public void run() {
                BMEventBus.getInstance().post(new Placeholder());
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (firstDraw) {
            firstDraw = false;
            BMEventBus.getInstance().postDelay(new MapStatusEvent(), 0);
        }
        // A drawing exception is logged and swallowed, so the timing bookkeeping below still runs
        // for this frame.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        // The added child's tag names the page; lastAddedChild is cleared so a later frame does
        // not reuse it. clear() does not reset pageTag, so a child without a tag keeps the
        // previous page's name.
        if (lastAddedChild != null) {
            Object tag = lastAddedChild.getTag();
            if (tag != null) {
                timeCost.setPageTag(tag.toString());
            }
            lastAddedChild = null;
        }
        // For example, a child removed at 1000 ms, added at 1010, last measured at 1030, laid out
        // at 1040 and drawn at 1060 gives "T:60ms H:10ms M:20ms L:10ms D:20ms".
        if (!timeCost.isClear()) {
            timeCost.setDraw();
            LogUtil2.debug(TAG, "" + timeCost);
            if (!TextUtils.isEmpty(timeCost.pageTag)) {
                PerformanceMonitor.getInstance().addStartTime(timeCost.pageTag, timeCost.startTime);
                PerformanceMonitor.getInstance().addEndTime(timeCost.pageTag, timeCost.drawTime);
            }

            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity != null && activity instanceof BaseTask) {
                ((BaseTask) activity).updatePageVelocity(timeCost.toString());
            }

            timeCost.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The container is looked up once, and the listener is reused across re-attachments.
        // Without a replace_container child, timing never starts.
        if (container == null) {
            container = (FrameLayout) findViewById(R.id.replace_container);
        }
        if (hierarchyChangeListener == null) {
            hierarchyChangeListener = new ContainerChangeListener();
        }

        if (container != null) {
            // This replaces any hierarchy listener the container already had.
            container.setOnHierarchyChangeListener(hierarchyChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (container != null) {
            // Dropping the listener and disarming means a swap still in progress at detach is not
            // reported.
            container.setOnHierarchyChangeListener(null);
        }
        timeCost.clear();
    }

    private class ContainerChangeListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            timeCost.setAdd();
            lastAddedChild = child;
            // If no removal armed the bean first, the add itself marks the start, so H is 0. If a
            // removal came first, the start stays at the removal time.
            if (timeCost.isClear()) {
                timeCost.startTime = timeCost.hierarchyChangeTime;
                timeCost.clearFlag = false;
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Only the first removal of a swap sets the start; later removals while armed are
            // ignored.
            if (timeCost.isClear()) {
                timeCost.setRemove();
            }
        }
    }

    private static class TimeCostBean {
        private boolean clearFlag = true;

        private long startTime;
        private long measureTime;
        private long layoutTime;
        private long drawTime;
        private long hierarchyChangeTime;
        private String pageTag;

        public TimeCostBean() {
        }

        /**
         * Each cost is a difference of SystemClock.uptimeMillis stamps, in milliseconds.
         */
        public long totalCost() {
            return drawTime - startTime;
        }

        public long hierarchyChangeCost() {
            return hierarchyChangeTime - startTime;
        }

        public long measureCost() {
            return measureTime - hierarchyChangeTime;
        }

        public long layoutCost() {
            return layoutTime - measureTime;
        }

        public long drawCost() {
            return drawTime - layoutTime;
        }

        public void clear() {
            clearFlag = true;
        }

        public boolean isClear() {
            return clearFlag;
        }

        public void setRemove() {
            clearFlag = false;
            startTime = SystemClock.uptimeMillis();
        }

        public void setAdd() {
            hierarchyChangeTime = SystemClock.uptimeMillis();
        }

        public void setMeasure() {
            measureTime = SystemClock.uptimeMillis();
        }

        public void setLayout() {
            layoutTime = SystemClock.uptimeMillis();
        }

        public void setDraw() {
            drawTime = SystemClock.uptimeMillis();
        }

        public void setPageTag(String pageTag) {
            this.pageTag = pageTag;

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (pageTag != null) {
                sb.append(pageTag).append(" ");
            }
            sb.append("T:").append(totalCost()).append("ms ");
            sb.append("H:").append(hierarchyChangeCost()).append("ms ");
            sb.append("M:").append(measureCost()).append("ms ");
            sb.append("L:").append(layoutCost()).append("ms ");
            sb.append("D:").append(drawCost()).append("ms");

            return sb.toString();
        }
    }
}
