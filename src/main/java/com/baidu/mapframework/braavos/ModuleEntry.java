package com.baidu.mapframework.braavos;

/**
 * 配置中的一个模块：服务名、实现类名、是否在初始化时加载
 */
public class ModuleEntry {

    public final String service;
    public final String moduleClass;
    public final boolean onload;
    public final BraavosModule module;

    public ModuleEntry(String service, String moduleClass, boolean onload) {
        this(service, moduleClass, onload, null);
    }

    public ModuleEntry(String service, BraavosModule module) {
        this(service, module.getClass().getName(), true, module);
    }

    private ModuleEntry(String service, String moduleClass, boolean onload, BraavosModule module) {
        this.service = service;
        this.moduleClass = moduleClass;
        this.onload = onload;
        this.module = module;
    }
}
