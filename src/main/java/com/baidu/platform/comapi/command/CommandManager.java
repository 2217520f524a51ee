package com.baidu.platform.comapi.command;

/** Runs commands. */
public class CommandManager {}
