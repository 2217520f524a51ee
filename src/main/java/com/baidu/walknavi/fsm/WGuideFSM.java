package com.baidu.walknavi.fsm;

import android.text.TextUtils;

import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The map-view state machine of walk/bike guidance: follow with heading up (3D), north up (2D),
 * or browse the whole route. Button events move between the states; entering a state sets the
 * guidance's rotate and browse modes.
 */
public class WGuideFSM {
    public static final String STATE_CAR3D = "Car3D";
    public static final String STATE_NORTH2D = "North2D";
    public static final String STATE_BROWSE = "Browse";

    public static final String EVENT_CAR3D = "[3D车头向上]按钮点击";
    public static final String EVENT_NORTH2D = "[2D正北]按钮点击";
    public static final String EVENT_LOCATE = "[回车位]按钮点击";
    public static final String EVENT_OVERVIEW = "[查看全览]按钮点击";

    private static final Map<String, String> TRANSITIONS = new HashMap<String, String>();

    static {
        TRANSITIONS.put(EVENT_CAR3D, STATE_CAR3D);
        TRANSITIONS.put(EVENT_NORTH2D, STATE_NORTH2D);
        TRANSITIONS.put(EVENT_LOCATE, STATE_CAR3D);
        TRANSITIONS.put(EVENT_OVERVIEW, STATE_BROWSE);
    }

    private String mInitialState = STATE_CAR3D;
    private String mCurrentState = STATE_CAR3D;

    public void setInitialState(String state) {
        if (!TextUtils.isEmpty(state)) {
            mInitialState = state;
            mCurrentState = state;
        }
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    /**
     * Handles a button event; an unknown event leaves the state as it is.
     */
    public void run(String event) {
        String next = TRANSITIONS.get(event);
        WLog.e("WGuideFSM", "run " + event + " -> " + next);
        if (next != null) {
            mCurrentState = next;
            enter(mCurrentState);
        }
    }

    public void runCurrentState() {
        enter(mCurrentState);
    }

    public void runEntryState() {
        mCurrentState = mInitialState;
        enter(mCurrentState);
    }

    private void enter(String state) {
        if (STATE_BROWSE.equals(state)) {
            WNavigator.getInstance().getNaviGuidance().setBrowseStatus(true);
        } else {
            WNavigator.getInstance().getNaviGuidance().setBrowseStatus(false);
            WNavigator.getInstance().getNaviGuidance().setRotateMode(STATE_NORTH2D.equals(state) ? 0 : 1);
        }
    }

    public void release() {
        mCurrentState = mInitialState;
    }
}
