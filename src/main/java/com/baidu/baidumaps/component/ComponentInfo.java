/*
 * Holds a component's name, its loaded state and a visibility flag.
 */
package com.baidu.baidumaps.component;

/**
 * 组件信息类
 */
public class ComponentInfo {
	/**
	 * 组件名称
	 */
	public String name;
	/**
	 * 插件的加载状态
	 */
	public boolean loaded;
	public boolean visible;
}
