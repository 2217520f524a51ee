package com.baidu.baidumaps.ugc.usercenter.goout;

public class FilterOption {
    public String label;
    public String value;
    public boolean selected;

    /**
     * Only label and value are set here; selected starts false.
     */
    public FilterOption(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
