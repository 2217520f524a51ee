/*
 * Adds nothing to TextEvent; it is a distinct type carrying the same text field.
 */
package com.baidu.baidumaps.common.event;

public class ExtTextEvent extends TextEvent {
}
