package com.baidu.mecp.wear.framework;

/**
 * 执行一条 WearCommand：action 安排要做的事，execute 立即执行，子类按需覆盖
 */
public abstract class WearReceiver {
    private final WearCommand command;

    public WearReceiver(WearCommand command) {
        this.command = command;
    }

    public WearCommand getCommand() {
        return command;
    }

    public void action() {
    }

    public void execute() {
    }
}
