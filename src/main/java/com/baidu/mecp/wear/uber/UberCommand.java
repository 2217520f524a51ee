/*
 * A command for the Uber status check: it is enabled from construction with a 600 delay, takes no
 * parameters and uses an UberStatusHandler as its receiver.
 */
package com.baidu.mecp.wear.uber;

import com.baidu.mecp.wear.framework.Command;

/**
 * 调用Uber的Command类
 */
public class UberCommand extends Command {

    /**
     * 读取uber任务的等待时间
     */
    public static final int TASK_DELAY_TIME = 600;

    public UberCommand() {
        enabled = true;
        delayTime = TASK_DELAY_TIME;
    }

    @Override
    public void parseParams() {
    }

    @Override
    public void createReceiver() {
        commandReceiver = new UberStatusHandler(UberCommand.this);
    }

}
