package com.baidu.baidumaps.common.event;

/**
 * Adds nothing to TextEvent; it is a separate subtype with the same text field.
 */
public class ExtraEvent extends TextEvent {
}
