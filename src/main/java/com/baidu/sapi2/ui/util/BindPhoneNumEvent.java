package com.baidu.sapi2.ui.util;

/** Posted when binding a phone number ends: the component request it answers, and the result. */
public class BindPhoneNumEvent {
    public String target;
    public String result;

    public BindPhoneNumEvent(String target, String result) {
        this.target = target;
        this.result = result;
    }
}
