package com.baidu.baidumaps.ugc.common;

/**
 * Posted when the user-system mark (badge on the home avatar) should be shown.
 */
public class UserSystemMarkEvent {
}
