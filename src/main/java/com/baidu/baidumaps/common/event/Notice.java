package com.baidu.baidumaps.common.event;

/**
 * Has no members at all; only the type can be checked.
 */
public class Notice {
}
