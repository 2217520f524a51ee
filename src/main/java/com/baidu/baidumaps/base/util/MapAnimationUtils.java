package com.baidu.baidumaps.base.util;

/**
 * The same animation helpers under the name the older pages import.
 */
public class MapAnimationUtils extends com.baidu.baidumaps.base.anim.MapAnimationUtils {
}
