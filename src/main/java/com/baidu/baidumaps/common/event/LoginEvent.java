/*
 * Carries a uid and an isAuto flag; the no-argument constructor leaves them null and false.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class LoginEvent extends BaseEvent {

	public String uid;
	public boolean isAuto;

	public LoginEvent() {
	}

    public LoginEvent(String uid, boolean isAuto) {
        this.uid = uid;
        this.isAuto = isAuto;
    }
}
