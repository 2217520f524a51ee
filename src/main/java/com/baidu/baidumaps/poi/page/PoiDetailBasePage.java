/*
 * Empty subclass that adds nothing, so it behaves exactly as BasePage.
 */
package com.baidu.baidumaps.poi.page;

import com.baidu.mapframework.app.fpstack.BasePage;

public class PoiDetailBasePage extends BasePage{

}
