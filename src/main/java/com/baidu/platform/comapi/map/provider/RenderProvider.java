package com.baidu.platform.comapi.map.provider;

/** Builds the render data of a route overlay. */
public interface RenderProvider {}
