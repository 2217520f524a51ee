package com.baidu.baidumaps.common.event;

/**
 * Base of the results handed to callbacks (an answer or a failure).
 */
public class BaseResult {
}
