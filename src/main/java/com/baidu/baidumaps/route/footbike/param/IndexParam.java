/*
 * Carries one integer index, which is -1 when the no-argument constructor is used.
 */
package com.baidu.baidumaps.route.footbike.param;

public class IndexParam {

    public int index = -1;

    public IndexParam() {
    }

    public IndexParam(int index) {
        this.index = index;
    }
}
