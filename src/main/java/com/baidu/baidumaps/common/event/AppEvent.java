package com.baidu.baidumaps.common.event;

/**
 * Base of the events the application object itself listens to.
 */
public class AppEvent {
}
