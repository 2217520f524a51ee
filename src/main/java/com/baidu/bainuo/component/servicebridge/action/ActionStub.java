package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.util.ThreadPool;

/**
 * The type Action stub.
 */
public abstract class ActionStub implements ActionTarget {
    /**
     * Package-visible so ByteSendTask can address the bridge by name.
     */
    final String actionName;
    private final Object target;

    /**
     * Instantiates a new Action stub.
     *
     * @param target     the target
     * @param actionName the action name
     */
    public ActionStub(Object target, String actionName) {
        this.target = target;
        this.actionName = actionName;
    }

    @Override
    public byte[] sendBytes(int what, byte[] data) {
        // Local handling with no token. The subclass's sendBytesTo receives null.
        return sendBytesTo(null, what, data);
    }

    @Override
    public String getName() {
        return actionName;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    /**
     * The dispatch methods go through the bridge to the other side. sendBytes and sendBytesTo are
     * handled locally by the subclass.
     */
    public byte[] dispatchBytes(int what, byte[] data) {
        return ActionServiceBridge.getInstance().sendBytesToTarget(this, what, data);
    }

    public byte[] dispatchBytesFiltered(int what, byte[] data, ActionFilter filter) {
        return ActionServiceBridge.getInstance().sendBytesFiltered(this, what, data, filter);
    }

    public byte[] dispatchEmpty(int what) {
        return ActionServiceBridge.getInstance().sendBytesToTarget(this, what, null);
    }

    /**
     * Dispatch bytes to byte [ ].
     *
     * @param token the token
     * @param what  the what
     * @param data  the data
     * @return the byte [ ]
     */
    public byte[] dispatchBytesTo(String token, int what, byte[] data) {
        return ActionServiceBridge.getInstance().sendTargetedBytesToTarget(this, token, what, data);
    }

    /**
     * Dispatch empty to byte [ ].
     *
     * @param token the token
     * @param what  the what
     * @return the byte [ ]
     */
    public byte[] dispatchEmptyTo(String token, int what) {
        return ActionServiceBridge.getInstance().sendTargetedBytesToTarget(this, token, what, null);
    }

    /**
     * Post bytes.
     *
     * @param what the what
     * @param data the data
     */
    public void postBytes(int what, byte[] data) {
        // Sent asynchronously on the thread pool, and any reply is discarded.
        ThreadPool.execute(new ByteSendTask(this, what, data));
    }

    /**
     * 调用接口的 object 型参数方法
     *
     * @param what    方法
     * @param objects 参数
     * @return 返回值
     */
    public Object invokeVarargs(int what, Object... objects) {

        // A null array sends null. A single argument is sent unwrapped. Zero or several arguments
        // are sent as a fresh Object[], so an empty call sends an empty array.
        if (objects == null) {
            return ActionServiceBridge.getInstance().sendObject(this, what, null);
        } else {

            if (objects.length == 1) {
                return ActionServiceBridge.getInstance().sendObject(this, what, objects[0]);

            } else {
                Object[] params = new Object[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    params[i] = objects[i];
                }

                return ActionServiceBridge.getInstance().sendObject(this, what, params);
            }
        }
    }

    @Override
    public Object invoke(int what, Object data) {
        return ActionServiceBridge.getInstance().sendObject(this, what, data);
    }

    /**
     * Post varargs.
     *
     * @param what    the what
     * @param objects the objects
     */
    public void postVarargs(int what, Object... objects) {
        ThreadPool.execute(new ObjectArraySendTask(this, what, objects));
    }

    /**
     * Post object.
     *
     * @param what the what
     * @param data the data
     */
    public void postObject(int what, Object data) {
        ThreadPool.execute(new ObjectSendTask(this, what, data));
    }

    /**
     * 动作处理(子类实现)
     *
     * @param token 标记
     * @param what  类型
     * @param data  数据
     * @return 返回
     */
    public byte[] sendBytesTo(String token, int what, byte[] data) {
        return onDispatch(token, what, data);
    }

    /**
     * 处理发给本对象的数据，默认不处理并返回null
     */
    public byte[] onDispatch(String token, int what, byte[] data) {
        return null;
    }
}
