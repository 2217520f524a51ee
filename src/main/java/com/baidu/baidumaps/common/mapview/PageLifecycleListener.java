/*
 * Callbacks told when a Page is entered and when it is left.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.mapframework.app.fpstack.Page;

public interface PageLifecycleListener {


    void onPageEnter(Page page);

    void onPageLeave(Page page);

}
