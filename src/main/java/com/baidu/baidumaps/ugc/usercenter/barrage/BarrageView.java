/*
 * Feeds a queue of barrage items onto five stacked horizontal lanes, launching at most one new
 * element per tick. A handler on the main looper fires every 1500 ms while running. Each tick
 * picks a lane with pickTrack, takes the head of pendingComments, and reuses an idle element or
 * builds a new one. It then starts the element and moves that item to the tail, so the queue
 * cycles. activeElements and idleElements form a pool that the element views also receive through
 * this object, and start must be called before any tick runs.
 */
package com.baidu.baidumaps.ugc.usercenter.barrage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;

import java.util.ArrayList;
import java.util.Collections;

public class BarrageView {
    /**
     * Delay in milliseconds between one scheduling tick and the next.
     */
    private final int BARRAGE_ELEMENT_GAP = 1500;
    int laneHeight;
    int trackWidth;
    Context context;
    private Handler handler;
    private ViewGroup rootView;
    private View signSuccessView;

    public ViewGroup barrageContainer;

    boolean running = false;
    boolean paused = false;

    /**
     * Items waiting to be shown; the head is the next candidate, and launched items are rotated to
     * the tail rather than dropped.
     */
    ArrayList<BarrageItem> pendingComments = new ArrayList<BarrageItem>();
    ArrayList<Integer> lanePositions = new ArrayList<Integer>();

    /**
     * Elements currently launched; pickTrack and the handler read their lane, position and speed
     * fields to place new ones.
     */
    public ArrayList<BarrageElementView> activeElements = new ArrayList<BarrageElementView>();
    /**
     * Pool of elements kept for reuse; the handler takes from the front before constructing a new
     * element.
     */
    public ArrayList<BarrageElementView> idleElements = new ArrayList<BarrageElementView>();

    public BarrageView(Context context) {
        this.context = context;

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.user_sys_barrage_view_layout, null);
        barrageContainer = (ViewGroup) rootView.findViewById(R.id.barrage_container_view);
        signSuccessView = rootView.findViewById(R.id.user_sys_sign_sucess);

        handler = new BarrageHandler(Looper.getMainLooper());

        laneHeight = DisplayUtil.dipToPx(46, context);
        trackWidth = DisplayUtil.dipToPx(235, context);
        // Lane tops are 0, laneHeight, 2*laneHeight, 3*laneHeight and 4*laneHeight; with a 46 px
        // lane height that gives 0, 46, 92, 138 and 184.
        for (int i = 0; i < 5; i++) {
            lanePositions.add(laneHeight * i);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View getSignSuccessView() {
        return signSuccessView;
    }

    public void loadComments(ArrayList<BarrageItem> datas) {
        for (int i = 0; i < datas.size(); i++) {
            BarrageItem model = datas.get(i);
            // Items with status 1 are left out; the parser gives that status to the landlord
            // entry.
            if (model.status != 1) {
                pendingComments.add(model);
            }
        }

        // The whole queue is re-sorted, including items already pending, so BarrageItem's natural
        // order sets launch order.
        Collections.sort(pendingComments);
    }

    public void appendComments(ArrayList<BarrageItem> data) {
        // Unlike loadComments, every item is added with no status filter and no sort.
        pendingComments.addAll(data);
    }

    public void prependComment(BarrageItem model) {
        // Placing the item at the head makes it the candidate on the next tick.
        pendingComments.add(0, model);
    }

    public void removeComment(BarrageItem model) {
        pendingComments.remove(model);
        // 在rootView中移除已删除的评论
        for (int i = 0; i < activeElements.size(); ) {
            BarrageElementView element = activeElements.get(i);
            if (element.model == model) {
                element.cancel();
            } else {
                i++;
            }
        }
    }

    public void pause() {
        if (!paused) {
            // The flag also makes the handler skip launching until resume, while ticks keep being
            // scheduled.
            paused = true;
            for (int i = 0; i < activeElements.size(); i++) {
                BarrageElementView element = activeElements.get(i);
                element.pause();
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            for (int i = 0; i < activeElements.size(); i++) {
                BarrageElementView element = activeElements.get(i);
                element.resume();
            }
        }
    }

    public void start() {
        if (!running) {
            running = true;
            // Clearing queued messages first keeps a single tick chain, and the first tick runs at
            // once instead of after the gap.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            // Removing messages ends the chain; a tick already running sees running false and does
            // not reschedule.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelElementFor(BarrageItem model) {
        // Only the first matching element is dismissed, and the item stays in pendingComments.
        for (int i = 0; i < activeElements.size(); i++) {
            BarrageElementView element = activeElements.get(i);
            if (element.model == model) {
                element.dismiss();
                break;
            }
        }
    }

    /**
     * Picks a lane for the next element, and when every lane is taken, timing data for following
     * the element expected to clear first. The list passed in is mutated, so callers pass a copy.
     */
    private Placement pickTrack(ArrayList<BarrageElementView> barrageElements) {
        ArrayList<Integer> data = new ArrayList<Integer>();
        Placement model = new Placement();

        data.addAll(lanePositions);
        for (BarrageElementView element : barrageElements) {
            for (int i = 0; i < data.size(); ) {
                if (element.lane == data.get(i)) {
                    data.remove(i);
                } else {
                    i++;
                }
            }
        }

        if (data.size() > 0) {
            // 选择一条空轨道
            int i = (int) (Math.random() * data.size());
            model.lane = data.get(i);
        } else {
            // 屏幕不足，计算最有可能最先离开的一条轨道
            ArrayList<Integer> busy = new ArrayList<Integer>();
            // Elements not yet fully on screen mark their lanes busy and are removed; the next
            // loop drops every other element on those lanes, leaving only lanes whose elements
            // have all entered.
            for (int i = 0; i < barrageElements.size(); ) {
                if (!barrageElements.get(i).enteredScreen) {
                    busy.add(barrageElements.remove(i).lane);
                } else {
                    i++;
                }
            }
            for (int i = 0; i < barrageElements.size(); ) {
                boolean isRemove = false;
                for (int j = 0; j < busy.size(); j++) {
                    if (busy.get(j) == barrageElements.get(i).lane) {
                        barrageElements.remove(i);
                        isRemove = true;
                        break;
                    }
                }
                if (!isRemove) {
                    i++;
                }
            }

            if (barrageElements.size() > 0) {

                ArrayList<BarrageElementView> dd = new ArrayList<BarrageElementView>();
                // For each remaining lane, keeps its element with the largest positionX.
                for (int k = 0; k < lanePositions.size(); k++) {
                    int y = lanePositions.get(k);
                    ArrayList<BarrageElementView> elementsY = new ArrayList<BarrageElementView>();
                    for (int t = 0; t < barrageElements.size(); t++) {
                        if (y == barrageElements.get(t).lane) {
                            elementsY.add(barrageElements.get(t));
                        }
                    }
                    if (elementsY.size() > 0) {
                        BarrageElementView maxElement = elementsY.get(0);
                        for (int m = 1; m < elementsY.size(); m++) {
                            if (maxElement.positionX < elementsY.get(m).positionX) {
                                maxElement = elementsY.get(m);
                            }
                        }
                        dd.add(maxElement);
                    }
                }

                // Among the per-lane candidates, the one with the smallest positionX +
                // contentWidth wins. If every lane was busy, lane stays -1 and the tick launches
                // nothing.
                if (dd.size() > 0) {
                    BarrageElementView minElement = dd.get(0);
                    for (int j = 1; j < dd.size(); j++) {
                        BarrageElementView element = dd.get(j);
                        if (minElement.positionX + minElement.contentWidth > element.positionX
                                + element.contentWidth) {
                            minElement = element;
                        }
                    }

                    model.lane = minElement.lane;
                    model.speed = minElement.spacing;
                    // Example: positionX + contentWidth = 300 with spacing = 100 gives startTime
                    // 3000, and a screenWidth of 1080 gives delay 780.
                    model.startTime = (int) (minElement.positionX + minElement.contentWidth) * 1000 / minElement.spacing;
                    model.delay = (int) (minElement.screenWidth - (minElement.positionX + minElement.contentWidth));
                }
            }
        }
        return model;
    }

    /**
     * Finds the widest vertical gap between lanes held by elements not yet fully on screen,
     * bounded by the sentinels -laneHeight and trackWidth. It returns a random y inside that gap,
     * or -1 if the gap is narrower than a lane. Example with laneHeight 46, trackWidth 235 and no
     * such elements: points are [-46, 235], diff is 235, and the result is 0 + 189 * random.
     */
    private int findGapY(ArrayList<BarrageElementView> barrageElements) {
        ArrayList<Integer> data = new ArrayList<Integer>();

        data.add(-laneHeight);
        data.add(trackWidth);
        for (BarrageElementView element : barrageElements) {
            if (!element.enteredScreen) {
                data.add(element.lane);
            }
        }
        Collections.sort(data);
        int index = 0;
        int diff = 0;
        for (int i = 1; i < data.size(); i++) {
            // The gap excludes the height of the lane at its upper edge.
            if (data.get(i) - data.get(i - 1) - laneHeight > diff) {
                index = i - 1;
                diff = data.get(i) - data.get(i - 1) - laneHeight;
            }
        }

        return diff < laneHeight ? -1 : (int) (data.get(index).intValue() + laneHeight + (diff - laneHeight) * Math.random());
    }


    /**
     * lane -1 means no lane was found; startTime, speed and delay stay 0 when a free lane was
     * picked.
     */
    private static class Placement {
        public int lane = -1;
        public int startTime;
        public int speed;
        public int delay;
    }

    private class BarrageHandler extends Handler {
        public BarrageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!paused && pendingComments.size() > 0) {
                        // pickTrack mutates its list, so it gets a copy of activeElements.
                        ArrayList<BarrageElementView> tElements = new ArrayList<BarrageElementView>(activeElements);
                        Placement data = pickTrack(tElements);

                        BarrageItem first = pendingComments.get(0);
                        // If the head item is already on screen, nothing launches and the item is
                        // not rotated, so it stays first until no active element shows it.
                        boolean isRepeated = false;
                        for (int i = 0; i < activeElements.size(); i++) {
                            BarrageElementView element = activeElements.get(i);
                            if (element.model == first) {
                                isRepeated = true;
                                break;
                            }
                        }

                        if (!isRepeated && data.lane >= 0) {
                            BarrageItem model = pendingComments.get(0);
                            BarrageElementView element;
                            if (idleElements.size() == 0) {
                                element = new BarrageElementView(context,
                                        model, BarrageView.this);
                            } else {
                                element = idleElements.remove(0);
                                element.bind(model);
                            }

                            // Launches if the lane is free (startTime 0), if the new element is no
                            // faster than the lane's leader, or if the ground it gains before the
                            // leader clears, (spacing - speed) * startTime / 1000, is under delay.
                            // Example: spacing 150, speed 100 and startTime 3000 give 150, which
                            // is under delay 780, so it launches. Otherwise the element returns to
                            // idle and the item stays at the head.
                            if (data.startTime == 0 || element.spacing <= data.speed || (element.spacing - data.speed) * data.startTime / 1000 < data.delay) {
                                BarrageItem model1 = pendingComments.remove(0);
                                pendingComments.add(model1);
                                activeElements.add(element);
                                element.start(BarrageView.this, data.lane);
                            } else {
                                idleElements.add(element);
                            }
                        }
                    }

                    // The next tick is queued only while running, so stop ends the chain after the
                    // current tick.
                    if (running) {
                        handler.sendEmptyMessageDelayed(0, BARRAGE_ELEMENT_GAP);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
