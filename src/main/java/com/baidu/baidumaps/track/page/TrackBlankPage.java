/*
 * Declares an empty page type that adds nothing to BasePage.
 */
package com.baidu.baidumaps.track.page;

import com.baidu.mapframework.app.fpstack.BasePage;

public class TrackBlankPage extends BasePage {

}
