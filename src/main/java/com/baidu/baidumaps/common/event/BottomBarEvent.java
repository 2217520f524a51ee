package com.baidu.baidumaps.common.event;

/**
 * Sent from the login screens to the place pages' bottom bar: when the login that a favourite
 * action waited for has finished, needFavor asks the bar to favourite the place.
 */
public class BottomBarEvent {
    public boolean finished;
    public boolean needFavor;
}
