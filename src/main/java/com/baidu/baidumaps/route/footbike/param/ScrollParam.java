/*
 * Pairs a page scroll status with a smooth flag; both fields are public and can be changed after
 * construction.
 */
package com.baidu.baidumaps.route.footbike.param;

import com.baidu.mapframework.widget.PageScrollStatus;

public class ScrollParam {
    public boolean smooth;
    public PageScrollStatus status;

    public ScrollParam(PageScrollStatus status, boolean smooth) {
        this.status = status;
        this.smooth = smooth;
    }
}
