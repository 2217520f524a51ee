/*
 * A PoiItem subtype that adds only a public title string.
 */
package com.baidu.mapframework.place;

public class AccHiddenModel extends PoiItem {

    public String title;


}
