/*
 * Declares no members, so its instances carry no state or behavior.
 */
package com.baidu.baidumaps.bubble;

public class EmptyBubble {
}
