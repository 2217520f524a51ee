package com.baidu.mecp.wear.framework;

/**
 * 执行一条 Command
 */
public abstract class CommandReceiver {
    private final Command command;

    public CommandReceiver(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }

    public abstract void execute();
}
