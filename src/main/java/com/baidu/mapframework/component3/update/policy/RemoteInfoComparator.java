/*
 * Orders remote components by their force value, highest first, so forced updates sort to the
 * front.
 */
package com.baidu.mapframework.component3.update.policy;

import com.baidu.mapframework.component3.update.RemoteComponent;

import java.util.Comparator;

public class RemoteInfoComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPriority((RemoteComponent) lhs, (RemoteComponent) rhs);
    }

    public int compareByPriority(final RemoteComponent lhs, final RemoteComponent rhs) {
        // For example, force 1 sorts before force 0, and equal values return 0. Casting a
        // non-RemoteComponent throws ClassCastException.
        return lhs.force > rhs.force ? -1 : (lhs.force < rhs.force ? 1 : 0);
    }
}
