package com.baidu.baidunavis.ui;

import com.baidu.mapframework.app.fpstack.BasePage;

/**
 * Base of the car-navigation pages (guidance, light navigation, result, point picking). Each
 * page says which navigation page kind it is.
 */
public class CarNaviMapPage extends BasePage {
    /** Page kinds: 0 other, 1 guidance, 2 light navigation, 3 point picking, 4 result. */
    public int getPageType() {
        return 0;
    }

    public String getPageClsName() {
        return getClass().getName();
    }
}
