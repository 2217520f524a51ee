/*
 * Holds a label, subtitle and detail text as public mutable fields.
 */
package com.baidu.baidumaps.ugc.travelassistant.cache;

public class TripLabel {
    public String label;
    public String subtitle;
    public String detail;

}
