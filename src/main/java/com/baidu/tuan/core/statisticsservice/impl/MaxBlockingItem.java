package com.baidu.tuan.core.statisticsservice.impl;

/**
 * 只保存一个命令的阻塞队列：多次put只保留数值最大的命令（关闭 > 刷新 > 上传）；
 * take 最多等待一分钟，期间没有命令时返回 -1
 */
class MaxBlockingItem {
    private static final long WAIT_MS = 60 * 1000;
    private int item = -1;

    public synchronized void put(int cmd) {
        if (cmd > item) {
            item = cmd;
        }
        notifyAll();
    }

    public synchronized int take() throws InterruptedException {
        if (item < 0) {
            wait(WAIT_MS);
        }
        int cmd = item;
        item = -1;
        return cmd;
    }
}
