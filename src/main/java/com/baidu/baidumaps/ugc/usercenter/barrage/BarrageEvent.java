package com.baidu.baidumaps.ugc.usercenter.barrage;

import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;

/**
 * Barrage page events. type: 1 comment sent, 2 comment deleted, 3 like undone, 4 announcement
 * tapped for editing, 5 login needed, 6 refresh the list. item is the comment concerned, or null.
 */
public class BarrageEvent {
    public int type;
    public BarrageItem item;

    public BarrageEvent(int type, BarrageItem item) {
        this.type = type;
        this.item = item;
    }
}
