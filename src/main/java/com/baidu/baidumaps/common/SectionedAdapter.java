package com.baidu.baidumaps.common;

/**
 * The section list adapter under the name the car route page uses.
 */
public class SectionedAdapter extends SectionAdapter {
}
