/*
 * Keeps components in memory keyed by id for subclasses that implement ComponentStore, and exposes
 * lookup, listing, insertion and removal as final helpers. The map is created on first insert, so
 * every reader treats a null map as empty.
 */
package com.baidu.bainuo.component.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.bainuo.component.install.ComponentStore;

public abstract class ComponentRegistry implements ComponentStore {
    private Map<String, Component> map;

    protected final Component getComponent2(String componentId) {
        return map == null ? null : map.get(componentId);
    }

    /**
     * Returns a new list, or null rather than an empty list when nothing is stored.
     */
    protected final List<Component> getComponents() {
        List<Component> components = null;
        if (map != null && !map.isEmpty()) {
            components = new ArrayList<Component>(map.size());
            for (Component component : map.values()) {
                components.add(component);
            }
        }
        return components;
    }

    protected final void putComponent(Component component) {
        if (component != null) {
            if (map == null) {
                map = new HashMap<String, Component>();
            }
            // A later component with the same id replaces the earlier one.
            map.put(component.getId(), component);
        }
    }

    protected final void putComponents(List<? extends Component> components) {
        // components must not be null; null entries inside it are skipped by putComponent.
        if (!components.isEmpty()) {
            for (Component component : components) {
                putComponent(component);
            }
        }
    }

    protected final void removeComponent(String componentId) {
        if (map != null) {
            map.remove(componentId);
        }
    }
}
