package com.baidu.mapframework.util.acd;

/**
 * Binds data to views (the scene framework's Binder).
 */
public class Binder extends com.baidu.mapframework.scenefw.binding.Binder {
}
