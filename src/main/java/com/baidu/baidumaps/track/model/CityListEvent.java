/*
 * Carries a city list together with an integer token, and prints both fields in toString.
 */
package com.baidu.baidumaps.track.model;

import java.util.List;

public class CityListEvent {
   public int token;
    public List<Object> cityList;

    @Override
    public String toString() {
        return "CityListEvent{" +
                "token=" + token +
                ", cityList=" + cityList +
                '}';
    }
}
