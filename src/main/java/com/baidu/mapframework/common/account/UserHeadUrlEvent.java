/*
 * Payload for portrait URL lookups; target echoes the request's target.
 */
package com.baidu.mapframework.common.account;

public class UserHeadUrlEvent {
	
	public boolean isError = false;
	public String portraitUrl = "";
	public String target;
}
