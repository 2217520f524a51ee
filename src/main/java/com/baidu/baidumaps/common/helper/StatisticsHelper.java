package com.baidu.baidumaps.common.helper;

/**
 * The voice-search starter under the name this package's callers import.
 */
public class StatisticsHelper extends com.baidu.baidumaps.common.voice.StatisticsHelper {
}
