/*
 * Payload posted by postUserCenterInfo; userCenterInfo stays null when logged out.
 */
package com.baidu.mapframework.common.account;

import com.baidu.baidumaps.ugc.usercenter.sign.model.SignResponse;

public class UserCenterInfoEvent {
	public SignResponse userCenterInfo;
	public boolean isFailure = false;
	public boolean valid = true;
}
