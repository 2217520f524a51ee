/*
 * Pairs a tip's text with a type string, both stored as given.
 */
package com.baidu.baidumaps.route.result;

public class TipInfo {
    public String text;
    public String type;

    public TipInfo(String text, String type){
        this.text = text;
        this.type = type;
    }
}
