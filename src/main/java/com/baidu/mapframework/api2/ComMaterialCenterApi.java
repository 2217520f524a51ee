package com.baidu.mapframework.api2;

import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import java.util.List;

/**
 * Component-facing API; implemented by componentimpl.MaterialCenterApiImpl.
 */
public interface ComMaterialCenterApi {
    void registerDataListener(ComMaterialListener listener);

    void unregisterDataListener(ComMaterialListener listener);

    MaterialModel getDataByMaterialId(String materialId);

    List<MaterialModel> getDataByContainerId(String containerId);

    List<MaterialModel> getDataByPackageId(String packageId);

    void getMaterialDataAsync(MaterialListener listener);
}
