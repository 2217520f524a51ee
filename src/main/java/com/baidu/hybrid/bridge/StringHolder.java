/*
 * Holds one mutable String in a public field set at construction.
 */
package com.baidu.hybrid.bridge;

public class StringHolder{
    public StringHolder(String value){
        this.value = value;
    }

    public String value;
}
