package com.baidu.baidumaps.messenger;

import java.io.Serializable;

/**
 * Marker for serializable message data.
 */
public interface MessageData extends Serializable {

}
