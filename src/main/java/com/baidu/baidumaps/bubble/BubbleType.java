/*
 * Wraps one int type code; the no-argument constructor leaves it zero.
 */
package com.baidu.baidumaps.bubble;

public class BubbleType {


    int type;


    public BubbleType() {
    }

    public BubbleType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }
}
