package com.baidu.platform.comapi.map.provider;

/** Builds the JSON a route overlay hands the engine to draw. */
public interface RenderProvider {
    String getRenderData();
}
