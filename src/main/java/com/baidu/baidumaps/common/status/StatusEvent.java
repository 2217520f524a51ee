package com.baidu.baidumaps.common.status;

/**
 * The app's status was updated; the main activity checks for a new version.
 */
public class StatusEvent {
}
