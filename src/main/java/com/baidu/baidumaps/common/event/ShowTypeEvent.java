/*
 * Adds no members to BaseTypeEvent; it only gives that type a distinct subclass.
 */
package com.baidu.baidumaps.common.event;

public class ShowTypeEvent extends BaseTypeEvent{

}
