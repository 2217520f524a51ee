/*
 * Base class for receivers of material lists; it selects records by a type, one of the three key
 * constants, and an id.
 */
package com.baidu.mapframework.material.model;

import java.util.List;

public abstract class MaterialListener {

    public static final String MATERIAL_ID = "material_id";
    public static final String PACKAGE_ID = "package_id";
    public static final String CONTAINER_ID = "container_id";

    /**
     * With these empty defaults, MaterialManager.loadMaterialData answers null at once. A type
     * outside the constants never receives a dispatch.
     */
    public String type = "";
    public String id = "";

    public MaterialListener() {

    }

    public MaterialListener(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public abstract void onMaterialDataReady(List<MaterialModel> models);
}
