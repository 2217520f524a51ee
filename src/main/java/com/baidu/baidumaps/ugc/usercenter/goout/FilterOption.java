/*
 * Plain data holder for one selectable filter choice; name starts as a copy of label, and selected
 * starts false.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class FilterOption {
    public String label;
    public String value;
    public boolean selected;
    /** Same as label. */
    public String name;

    public FilterOption(String label, String value) {
        this.label = label;
        this.value = value;
        this.name = label;
    }
}
