/*
 * Picks which remote components to download by comparing them with the locally installed set.
 * selectUpdates sorts the remote list with RemoteInfoComparator. It keeps an entry only when
 * ComponentMatcher finds it newer than the local copy, TrafficPolicy allows the update, and its
 * name is not one of seven names excluded outright.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;

import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.mapframework.component3.update.policy.ComponentMatcher;
import com.baidu.mapframework.component3.update.policy.RemoteInfoComparator;
import com.baidu.mapframework.component3.update.policy.TrafficPolicy;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.LinkedList;

public class ComponentSelector {

    private final RemoteInfoComparator comparator;

    private final ComponentMatcher localFilter;

    private final TrafficPolicy compatibilityFilter;

    public ComponentSelector(@NotNull Context context, @NotNull LinkedList<ComDescriptor> localComs) {
        this.comparator = new RemoteInfoComparator();
        this.localFilter = new ComponentMatcher(localComs);
        this.compatibilityFilter = new TrafficPolicy(context);
    }

    @NotNull
    public LinkedList<RemoteComponent> selectUpdates(@NotNull LinkedList<RemoteComponent> remoteComponents) {
        LinkedList<RemoteComponent> updateComponents = new LinkedList<>();
        // Sorts the caller's list in place, so the caller sees the new order too, and the result
        // keeps this sorted order.
        Collections.sort(remoteComponents, comparator);
        for (RemoteComponent remoteCom : remoteComponents) {
            if (localFilter.isNewerThanLocal(remoteCom)) {
                if (compatibilityFilter.allowUpdate(remoteCom)) {
                    // These seven names are never returned, whatever their version or policy
                    // result.
                    if (!"map.android.baidu.nearbycontent".equals(remoteCom.name) &&
                            !"map.android.baidu.pano".equals(remoteCom.name) &&
                            !"map.android.baidu.voice".equals(remoteCom.name) &&
                            !"map.android.baidu.carowner".equals(remoteCom.name) &&
                            !"map.android.baidu.subway".equals(remoteCom.name) &&
                            !"map.android.baidu.scenery".equals(remoteCom.name) &&
                            !"map.android.baidu.comdetailtmpl".equals(remoteCom.name)) {
                        updateComponents.add(remoteCom);
                    }
                }
            }
        }
        return updateComponents;
    }

}
