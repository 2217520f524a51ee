/*
 * A base for component entities that holds the component's id and package name and a reference
 * count. The count only moves through addRef and releaseRef and is exposed for reading; doRelease
 * is left to subclasses. The component token is not stored separately: it is written as its string
 * form into comId and parsed back from comId on read. navigateTo is a static helper that forwards
 * a page switch to the task manager's container activity.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;

import org.jetbrains.annotations.NotNull;

public abstract class ComEntity implements ComStub, IComEntity {
    private String comId;
    private String packageName;

    /**
     * Starts at zero. Nothing here keeps it from going negative or calls doRelease when it reaches
     * zero.
     */
    private int mRef = 0;

    public void setComId(String comId) {
        this.comId = comId;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComId() {
        return comId;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public final void addRef() {
        mRef++;
    }

    public final void releaseRef() {
        mRef--;
    }

    public final int getRefCount() {
        return mRef;
    }

    public abstract void doRelease();

    @Override
    public boolean isSupportRunningUpdate() {
        // 默认不支持运行时更新，需要支持更新的组件覆盖此方法。
        return false;
    }

    public static void navigateTo(String comId, String pageClsName, String pageTagString,
                           Bundle pageArgs) {
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(), comId, pageClsName, pageTagString,
                pageArgs);
    }

    /**
     * The default returns null; subclasses override it to build objects from the given parameters.
     */
    public Object handleCreateObject(@NotNull ComParams params) {
        return null;
    }

    @Override
    public void setComToken(ComToken token) {
        // The token and comId share one field, so setComId and setComToken overwrite each other.
        setComId(token.toString());
    }

    @Override
    public ComToken getComToken() {
        // Re-parses comId on each call, so getComToken reflects whatever string setComId last
        // stored.
        return ComToken.fromTokenString(getComId());
    }

}
