/*
 * Declares no members; result events extend it to share the BaseResult type.
 */
package com.baidu.baidumaps.common.event;

public class BaseResultEvent extends BaseResult {

}
