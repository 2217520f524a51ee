/*
 * Singleton front over one MaterialManager, which is created lazily by initRepository. The
 * listener methods and getMaterialDataAsync create the manager when it is missing. The synchronous
 * getters getMaterial, getMaterialsByContainer and getMaterialsByPackage do not create it, so one
 * of those calls or initRepository must come first.
 */
package com.baidu.mapframework.material;

import com.baidu.mapframework.material.center.MaterialManager;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.List;

public class MaterialCenter {

    /**
     * Null until initRepository runs; after that the same manager serves every call.
     */
    private MaterialManager repository;

    private MaterialCenter() {
    }

    /**
     * The JVM initializes the holder class once, on the first getInstance call, which creates the
     * single instance.
     */
    public static class SingletonHolder {
        public static MaterialCenter instance = new MaterialCenter();
    }

    public static MaterialCenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Repeated calls keep the existing manager; the check and the assignment are not locked.
     */
    public void initRepository() {
        if (null == repository) {
            repository = new MaterialManager();
        }
    }

    public void registerListener(MaterialListener listener) {
        if (null == repository) {
            initRepository();
        }
        repository.removeListener(listener);

    }

    public void addListener(MaterialListener listener) {
        if (null == repository) {
            initRepository();
        }
        repository.addListener(listener);
    }

    public MaterialModel getMaterial(String mid) {
        // Requires an existing manager; if nothing has created one, repository is null here.
        return repository.getMaterialById(mid);
    }

    public List<MaterialModel> getMaterialsByContainer(String cid) {
        return repository.getMaterialsByContainer(cid);
    }

    public List<MaterialModel> getMaterialsByPackage(String pid) {
        return repository.getMaterialsByPackage(pid);
    }

    /**
     * Loads the materials the listener asks for; the result arrives through the listener.
     */
    public void getMaterialDataAsync(MaterialListener listener) {
        if (null == repository) {
            initRepository();
        }
        repository.loadMaterialData(listener);
    }

    public void removeListener(MaterialListener listener) {
        // Does nothing when no manager has been created yet.
        if (repository != null) {
            repository.loadMaterialData(listener);
        }
    }
}
