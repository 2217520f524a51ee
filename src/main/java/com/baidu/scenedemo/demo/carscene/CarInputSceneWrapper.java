/*
 * Scene that only names CarInputSceneTemplate as its template class; its onLoadData loads nothing.
 */
package com.baidu.scenedemo.demo.carscene;

import android.os.Bundle;

import com.baidu.mapframework.scenefw.Scene;
import com.baidu.scenedemo.demo.template.CarInputSceneTemplate;

/**
 * 一些必要初始化资源放在这里。
 *
 * 汽车 地步导航 主
 */

public class CarInputSceneWrapper extends Scene<CarInputSceneTemplate> {

    @Override
    public Class<CarInputSceneTemplate> getSceneTemplateClass() {
        return CarInputSceneTemplate.class;
    }

    @Override
    public void onLoadData(Bundle bundle) {

    }


}
