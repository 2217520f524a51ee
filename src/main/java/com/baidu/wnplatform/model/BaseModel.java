/*
 * Base contract for data models: a command hook, release, and a memory dump.
 */
package com.baidu.wnplatform.model;

public abstract class BaseModel{
    public abstract void OnCommand();
    public abstract void Release();
    public abstract void DumpMemory();
}
