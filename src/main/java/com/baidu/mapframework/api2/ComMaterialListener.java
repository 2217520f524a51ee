package com.baidu.mapframework.api2;

import com.baidu.mapframework.material.model.MaterialListener;

/**
 * A component's listener for material data (see MaterialListener).
 */
public abstract class ComMaterialListener extends MaterialListener {
    public ComMaterialListener() {
    }

    public ComMaterialListener(String type, String id) {
        super(type, id);
    }
}
