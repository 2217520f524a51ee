package com.baidu.baidumaps.common.event;

/**
 * Asks the application to shut down.
 */
public class ExitAppEvent extends AppEvent {
}
