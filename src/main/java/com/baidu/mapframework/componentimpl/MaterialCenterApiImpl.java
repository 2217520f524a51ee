/*
 * Exposes the material center through the component API by passing each call straight to the
 * MaterialCenter singleton, keeping no state of its own. Listeners are added and removed there,
 * lookups by material, container or package id return its results directly, and
 * getMaterialDataAsync hands the listener to its asynchronous fetch.
 */
package com.baidu.mapframework.componentimpl;

import com.baidu.mapframework.api2.ComMaterialCenterApi;
import com.baidu.mapframework.api2.ComMaterialListener;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.List;

public class MaterialCenterApiImpl implements ComMaterialCenterApi {

    /**
     * Lazy holder: the facade is created on the first getInstance call.
     */
    private static class Holder {
        private static MaterialCenterApiImpl INSTANCE = new MaterialCenterApiImpl();
    }

    public static MaterialCenterApiImpl getInstance() {
        return MaterialCenterApiImpl.Holder.INSTANCE;
    }

    @Override
    public void registerDataListener(ComMaterialListener listener) {
        MaterialCenter.getInstance().addListener(listener);
    }

    @Override
    public void unregisterDataListener(ComMaterialListener listener) {
        MaterialCenter.getInstance().removeListener(listener);
    }

    @Override
    public MaterialModel getDataByMaterialId(String materialId) {
        return MaterialCenter.getInstance().getMaterial(materialId);
    }

    @Override
    public List<MaterialModel> getDataByContainerId(String containerId) {
        return MaterialCenter.getInstance().getMaterialsByContainer(containerId);
    }

    @Override
    public List<MaterialModel> getDataByPackageId(String packageId) {
        return MaterialCenter.getInstance().getMaterialsByPackage(packageId);
    }

    @Override
    public void getMaterialDataAsync(MaterialListener listener) {
        MaterialCenter.getInstance().getMaterialDataAsync(listener);
    }
}
