/*
 * Enabled flag and rank; the banner controller uses the rank as its request id.
 */
package com.baidu.baidumaps.track.navi.promote;

public class PromoteState {
    public boolean enabled;
    public int rank;
}
