package com.baidu.mapframework.util.acd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateful parts created and destroyed together: create() in the order added, destroy() in
 * reverse order.
 */
public class StatefulList {
    private final List<Stateful> list = new ArrayList<Stateful>();

    public StatefulList add(Stateful stateful) {
        if (stateful != null && !list.contains(stateful)) {
            list.add(stateful);
        }
        return this;
    }

    public void remove(Stateful stateful) {
        list.remove(stateful);
    }

    public void create() {
        for (Stateful s : new ArrayList<Stateful>(list)) {
            s.onStateCreate();
        }
    }

    public void destroy() {
        List<Stateful> copy = new ArrayList<Stateful>(list);
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).onStateDestroy();
        }
    }
}
