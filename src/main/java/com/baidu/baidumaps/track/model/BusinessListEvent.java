/*
 * Carries a business list together with an integer token, and prints both fields in toString.
 */
package com.baidu.baidumaps.track.model;

import java.util.List;

public class BusinessListEvent {
    public int token;
    public List<Object> businessList;

    @Override
    public String toString() {
        return "CityListEvent{" + "token=" + token + ", businessList="
                + businessList + '}';
    }
}
