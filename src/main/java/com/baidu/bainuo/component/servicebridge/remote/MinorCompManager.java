/*
 * Component manager for processes other than the main one. Most lookups and actions are serialized
 * and sent through the "compmanager" stub as numbered actions to the main process, and the replies
 * are decoded; a missing or wrongly typed reply becomes false or null. Some cache methods instead
 * run the inherited logic locally. Installed components fetched remotely are kept in cache2 so
 * that repeat lookups skip the round trip. Loader calls go to MinorCompSynchronizer, which
 * receives the main process's callbacks through forwardCallback.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import android.text.TextUtils;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.ServerCompRepository;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.util.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinorCompManager extends ComponentManager {

    ActionStub compManager = new MinorCompBridge(this, this, "compmanager");
    private final MinorCompSynchronizer synchronizer = new MinorCompSynchronizer(compManager);
    /**
     * Second-level cache of components returned by action 6, keyed by component id; entries stay
     * until uninstall removes them or reset clears the map.
     */
    private Map cache2 = new HashMap();

    public MinorCompManager(EnvironmentService server) {
        super(new ServerCompRepository(server), server);
    }

    @Override
    public boolean isInstalled(String componentId) {
        Object retval = ObjectParser.deserialize(compManager.dispatchBytes(5,
                ObjectParser.serializeValue(componentId)));
        return Boolean.class.isInstance(retval) ? ((Boolean)retval).booleanValue() : false;
    }

    @Override
    public Component getInstalledComponent(String componentId) {
        // A null or empty id returns null without any cross-process call.
        if (TextUtils.isEmpty(componentId)) {
            return null;
        }

        // 二级缓存同时处理
        Component component = (Component)cache2.get(componentId);
        if (component != null) {
            return component;
        }

        Object result = ObjectParser.deserialize(compManager.dispatchBytes(
                6,
                ObjectParser.serializeValue(componentId)));

        // Only a decoded Component is cached; a null or other reply is not stored, so the next
        // call asks again.
        if (Component.class.isInstance(result)) {
            component = (Component)result;
            cache2.put(componentId, component);
            return component;
        }

        return null;
    }

    @Override
    public List listInstalledComponents() {
        Object result = ObjectParser.deserialize(compManager
                .dispatchEmpty(7));
        if (List.class.isInstance(result)) {
            return (List)result;
        }
        return null;
    }

    @Override
    public Component getComponent(String id) {
        // Goes through getInstalledComponent, so a cache2 hit or the remote lookup comes first,
        // and the result then passes to the inherited cacheComponent.
        return cacheComponent(getInstalledComponent(id));
    }

    /**
     * These overrides only call the parent, so these cache operations run in this process instead
     * of being sent as actions.
     */
    @Override
    public boolean containsComponent(String id) {
        return super.containsComponent(id);
    }

    @Override
    public Component getCachedComponent(String id) {
        return super.getCachedComponent(id);
    }

    @Override
    public Component removeCachedComponent(String id) {
        return super.removeCachedComponent(id);
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public Component getPresetComponent(String id) {
        return super.getPresetComponent(id);
    }

    @Override
    public Component getUpdateComponent(String id) {
        Object result = ObjectParser.deserialize(compManager
                .dispatchBytes(100,
                        ObjectParser.serializeValue(id)));
        if (Component.class.isInstance(result)) {
            return (Component)result;
        }
        return null;
    }

    /**
     * Sends nothing, so code 11 is not dispatched from this class.
     */
    @Override
    public void startInstall() {
    }

    @Override
    public boolean isComponentReady(String id) {
        Object result = ObjectParser.deserialize(compManager.dispatchBytes(
                10, ObjectParser.serializeValue(id)));
        return Boolean.class.isInstance(result) ? ((Boolean)result).booleanValue() : false;
    }

    @Override
    public void waitAndLoad() {
        compManager.dispatchEmpty(12);
    }

    @Override
    public void removeFromStore(Component component) {
        // The dispatch happens on a pool thread, so the caller returns before the main process
        // handles code 13.
        ThreadPool.execute(new ComponentAddTask(this, component));
    }

    @Override
    public boolean uninstall(String componentId) {
        // Both local caches drop the id before the main process is asked, so no cached copy is
        // returned afterwards, whatever the remote call replies.
        removeCachedComponent(componentId);
        cache2.remove(componentId);

        Object result = ObjectParser.deserialize(compManager.dispatchBytes(
                8, ObjectParser.serializeValue(componentId)));
        // Any reply that is not a Boolean counts as false.
        return Boolean.class.isInstance(result) ? ((Boolean)result).booleanValue() : false;
    }

    @Override
    public void clearExpired() {
        compManager.dispatchEmpty(14);
    }

    @Override
    public void reset() {
        // cache2 belongs only to this class, so reset clears it alongside the inherited state.
        cache2.clear();
        super.reset();
    }

    /**
     * Always replies null, since incoming messages are listener events that the synchronizer
     * handles.
     */
    final byte[] forwardCallback(String token, int actionCode, byte[] param) {
        synchronizer.doCallback(token, actionCode, param);
        return null;
    }

    public ActionTarget getCompManager() {
        return compManager;
    }

    /**
     * Returns the bridging synchronizer in place of a local loader, so callers of getLoader get a
     * loader that sends its requests to the main process.
     */
    @Override
    public ComponentLoader getLoader() {
        return synchronizer;
    }
}
