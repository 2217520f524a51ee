/*
 * Holds a car icon and plate number from the car owner query.
 */
package com.baidu.baidumaps.ugc.common;

/**
 * 车主数据
 *
 */
public class CarOwnerData {
    public String carIcon;
    public String plateNumber;

    public CarOwnerData() {
    }
}
