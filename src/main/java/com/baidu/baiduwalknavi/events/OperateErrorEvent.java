package com.baidu.baiduwalknavi.events;

/**
 * The campaign load failure event (see com.baidu.baiduwalknavi.event.OperateErrorEvent).
 */
public class OperateErrorEvent extends com.baidu.baiduwalknavi.event.OperateErrorEvent {
    public OperateErrorEvent(int code) {
        super(code);
    }
}
