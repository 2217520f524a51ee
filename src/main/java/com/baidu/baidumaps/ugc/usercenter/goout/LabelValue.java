/*
 * Plain pair of a label and a value string, both public and unset until assigned.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class LabelValue {
    public String label;
    public String value;
}
