package com.baidu.mapframework.scenefw.binding;

import java.util.LinkedList;

/**
 * 一个场景持有的变量连接。场景销毁时 release() 断开全部连接
 */
public class Binder {

    private final LinkedList<Connection<?>> connections = new LinkedList<Connection<?>>();
    /** While its scene is hidden, plain values are held (task answers still pass). */
    private boolean holding = false;

    /**
     * 源变量的新值同步到目标变量，并立即同步当前值
     */
    public <T> void connect(Var<T> source, Var<T> target) {
        connect(source, target, true);
    }

    /**
     * @param syncNow 是否立即把源变量的当前值同步给目标
     */
    public <T> void connect(Var<T> source, Var<T> target, boolean syncNow) {
        if (source == null || target == null) {
            return;
        }
        Connection<T> connection = new Connection<T>(source, target);
        synchronized (connections) {
            connections.add(connection);
        }
        source.subscribe(connection);
        if (syncNow) {
            target.set(source.get());
        }
    }

    /**
     * 新建一个跟随源变量的变量（与源同类型：任务变量得到任务变量），并立即同步当前值
     */
    public <T> Var<T> newConnect(Var<T> source) {
        return newConnect(source, true);
    }

    @SuppressWarnings("unchecked")
    public <T> Var<T> newConnect(Var<T> source, boolean syncNow) {
        Var<T> target = source instanceof TaskVar ? (Var<T>) new TaskVar<Object>() : new Var<T>();
        connect(source, target, syncNow);
        return target;
    }

    /**
     * 把各任务变量的当前任务再交给其目标一次：跟随目标的回调收到当前任务所处的阶段（如已有的结果）
     */
    public void redeliverTasks() {
        Connection<?>[] snapshot;
        synchronized (connections) {
            snapshot = connections.toArray(new Connection<?>[connections.size()]);
        }
        for (Connection<?> connection : snapshot) {
            if (connection.source instanceof TaskVar) {
                connection.redeliver();
            }
        }
    }

    /**
     * 场景隐藏：之后的普通值先不交给目标，任务变量照常传递
     */
    public void holdValues() {
        holding = true;
    }

    /**
     * 场景再次显示：把隐藏期间变化过的普通变量的最新值交给其目标
     */
    public void passHeldValues() {
        holding = false;
        Connection<?>[] snapshot;
        synchronized (connections) {
            snapshot = connections.toArray(new Connection<?>[connections.size()]);
        }
        for (Connection<?> connection : snapshot) {
            if (connection.held) {
                connection.held = false;
                connection.redeliver();
            }
        }
    }

    /**
     * 断开全部连接
     */
    public void release() {
        synchronized (connections) {
            for (Connection<?> connection : connections) {
                connection.disconnect();
            }
            connections.clear();
        }
    }

    private class Connection<T> implements Var.ValueCallback<T> {
        private final Var<T> source;
        private final Var<T> target;
        private boolean held = false;

        Connection(Var<T> source, Var<T> target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void onValue(T value) {
            if (holding && !(source instanceof TaskVar)) {
                held = true;
                return;
            }
            target.set(value);
        }

        void redeliver() {
            target.set(source.get());
        }

        void disconnect() {
            source.unSubscribe(this);
        }
    }
}
