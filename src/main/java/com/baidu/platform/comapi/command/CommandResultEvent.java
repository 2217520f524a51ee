package com.baidu.platform.comapi.command;

/** The answer to a command sent with CommandManager: its kind and the result text. */
public class CommandResultEvent {
    public enum Type {
        TIMELINE_SHARE
    }

    public Type type;
    public String result;

    public CommandResultEvent(Type type, String result) {
        this.type = type;
        this.result = result;
    }
}
