/*
 * Decides whether a remote component offers an update. It compares the remote version with the
 * newest local component that has the same id. It returns false for a null remote entry or an
 * empty local list, and true when no local component has that id.
 */
package com.baidu.mapframework.component3.update.policy;

import android.text.TextUtils;

import com.baidu.mapframework.component2.download.VersionUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.LinkedList;

public class ComponentMatcher {

    private static final String TAG = ComponentMatcher.class.getName();

    /**
     * Holds the caller's list itself, so later changes to that list affect later matches.
     */
    private final LinkedList<ComDescriptor> localComs;

    public ComponentMatcher(final LinkedList<ComDescriptor> components) {
        this.localComs = components;
    }

    public boolean isNewerThanLocal(final RemoteComponent remoteInfo) {
        boolean result = false;
        if (remoteInfo == null) {
            LogUtil2.debug(TAG, "match param check failed");
        } else if (localComs.isEmpty()) {
            LogUtil2.error(TAG, "本地无组件信息");
        } else {
            ComDescriptor localLatestVersionCom = findLatestLocal(remoteInfo);
            // True only when compareVersion ranks the remote version above the newest local one;
            // an equal version gives false.
            result = (localLatestVersionCom == null) ? true : VersionUtils.compareVersion(remoteInfo.version, localLatestVersionCom.getComVersion()) > 0;
        }
        return result;
    }

    /**
     * A linear scan over all local entries. When two versions compare equal, the one found first
     * is kept. Returns null when the id does not occur.
     */
    private ComDescriptor findLatestLocal(final RemoteComponent remoteInfo) {
        ComDescriptor localLatestVersionCom = null;
        for (ComDescriptor local : localComs) {
            if (TextUtils.equals(remoteInfo.id, local.getComId())) {
                if (localLatestVersionCom == null) {
                    localLatestVersionCom = local;
                } else {
                    if (VersionUtils.compareVersion(local.getComVersion(), localLatestVersionCom.getComVersion()) > 0) {
                        localLatestVersionCom = local;
                    }
                }
            }
        }
        return localLatestVersionCom;
    }

}
