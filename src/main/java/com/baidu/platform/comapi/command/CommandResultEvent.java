package com.baidu.platform.comapi.command;

/** Result of a command. */
public class CommandResultEvent {
    public enum Type {
    }
}
