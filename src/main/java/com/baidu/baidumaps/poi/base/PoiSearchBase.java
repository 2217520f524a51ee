package com.baidu.baidumaps.poi.base;

import com.baidu.baidumaps.poi.search.PoiCommonController;

/**
 * Base of the POI searches run outside the POI pages (for example the watch's nearby search): the
 * common result handling of PoiCommonController, with the type of the last result in resultType.
 */
public class PoiSearchBase extends PoiCommonController {
}
