package com.baidu.baidumaps.bubble;

/**
 * Home/company bubble settings, filled from defaults or the cloud material (keys mo_st, ev_ed,
 * maxdis, opennum, ...). Hours are 0-23; distances in metres. The *Start/*End, max/min
 * distance, limit and switch fields are what the bubble logic reads; normalize() derives them
 * from the loaded values.
 */
public class BubbleConfig {
    // loaded values
    public int moStart;
    public int moEnd;
    public int evStart;
    public int evEnd;
    public int niStart;
    public int niEnd;
    public int maxDis;
    public int minDis;
    public int openNum;
    public int closeNum;
    public int strongBubbleOpen;
    public int weakBubbleOpen;
    public int guideBubbleOpen;

    // values read by the bubble logic
    public int morningStart;
    public int morningEnd;
    public int eveningStart;
    public int eveningEnd;
    public int nightStart;
    public int nightEnd;
    public int maxDistance;
    public int minDistance;
    /** Times the small bubble may be opened. */
    public int maxSmallBubbleOpenNum;
    /** Times the big bubble may be closed before it stops showing. */
    public int maxBigBubbleCloseNum;
    /** 1 when the big (strong) bubble is on. */
    public int bigBubbleSwitch;
    /** 1 when the small (weak) bubble is on. */
    public int smallBubbleSwitch;
    /** 1 when the guide bubble is on. */
    public int guideBubbleSwitch;

    /**
     * Copies the loaded values into the fields the bubble logic reads.
     */
    public void normalize() {
        morningStart = moStart;
        morningEnd = moEnd;
        eveningStart = evStart;
        eveningEnd = evEnd;
        nightStart = niStart;
        nightEnd = niEnd;
        maxDistance = maxDis;
        minDistance = minDis;
        maxSmallBubbleOpenNum = openNum;
        maxBigBubbleCloseNum = closeNum;
        bigBubbleSwitch = strongBubbleOpen;
        smallBubbleSwitch = weakBubbleOpen;
        guideBubbleSwitch = guideBubbleOpen;
    }
}
