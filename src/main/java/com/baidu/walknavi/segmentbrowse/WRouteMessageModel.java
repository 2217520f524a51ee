package com.baidu.walknavi.segmentbrowse;

import java.util.ArrayList;
import java.util.List;

/**
 * One guidance message of a route segment: its lines of text, turn icon and distance.
 */
public class WRouteMessageModel {
    private final List<String> mMessages = new ArrayList<String>();
    private int mTurnIconId = 0;
    private int mDistance = 0;
    private int mUid = 0;

    public List<String> getMessages() {
        return mMessages;
    }

    public void setMessages(List<String> messages) {
        mMessages.clear();
        if (messages != null) {
            mMessages.addAll(messages);
        }
    }

    public int getTurnIconId() {
        return mTurnIconId;
    }

    public void setTurnIconId(int id) {
        mTurnIconId = id;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int meters) {
        mDistance = meters;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }
}
