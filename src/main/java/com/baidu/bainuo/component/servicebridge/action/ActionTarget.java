package com.baidu.bainuo.component.servicebridge.action;

/**
 * 动作执行对象(头)
 */
public interface ActionTarget {

    /**
     * Send bytes byte [ ].
     *
     * @param what the what
     * @param data the data
     * @return the byte [ ]
     */
    byte[] sendBytes(int what, byte[] data);

    /**
     * Gets name.
     *
     * @return the name
     */
    String getName();

    /**
     * Gets target.
     *
     * @return the target
     */
    Object getTarget();

    /**
     * Invoke object.
     *
     * @param what the what
     * @param data the data
     * @return the object
     */
    Object invoke(int what, Object data);

    /**
     * Send bytes to byte [ ].
     *
     * @param key  the key
     * @param what the what
     * @param data the data
     * @return the byte [ ]
     */
    byte[] sendBytesTo(String key, int what, byte[] data);
}
