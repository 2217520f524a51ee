/*
 * Carries non-object call parameters in one Bundle: a target string and three nested Bundles
 * (base, extension, entity) stored under the ParamKey names. Setters write into that Bundle and
 * return this, so calls chain, and a later set under the same key replaces the earlier value.
 */
package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在Com通信过程中，所传递非对象类型的参数，使用该类。
 */
public class ComParams {

    /**
     * Backing store for every parameter; created in the constructor, so it is never null.
     */
    private Bundle bundle;

    public interface ParamKey {
        String TARGET = "target";
        String BASE_KEY = "base_params";
        String EXT_KEY = "ext_params";// Bundle，扩展数据
        String ENTITY_KEY = "entities_params";
    }

    public ComParams() {
        bundle = new Bundle();
    }

    @NotNull
    public ComParams setTargetParameter(String target) {
        bundle.putString(ParamKey.TARGET, target);
        return this;
    }

    @Nullable
    public String getTargetParameter() {
        return bundle.getString(ParamKey.TARGET);
    }

    @NotNull
    public ComParams setBaseParameters(Bundle baseParameters) {
        bundle.putParcelable(ParamKey.BASE_KEY, baseParameters);
        return this;
    }

    /**
     * When no base Bundle was set, the fresh empty Bundle returned is not stored, so writes to it
     * are lost unless passed back through setBaseParameters.
     */
    public @Nullable Bundle getBaseParameters() {
        Bundle baseParameter = bundle.getParcelable(ParamKey.BASE_KEY);
        if (baseParameter == null) {// 未设置时返回空Bundle
            baseParameter = new Bundle();
        }
        return baseParameter;
    }

    @NotNull
    public ComParams setExtParameters(Bundle extParameters) {
        bundle.putParcelable(ParamKey.EXT_KEY, extParameters);
        return this;
    }

    @NotNull
    public Bundle getExtParameters() {
        Bundle extParameters = bundle.getParcelable(ParamKey.EXT_KEY);
        if (extParameters == null) {// 未设置时返回空Bundle
            extParameters = new Bundle();
        }
        return extParameters;
    }

    @NotNull
    public ComParams setEntityParameters(Bundle entityParameters) {
        bundle.putParcelable(ParamKey.ENTITY_KEY, entityParameters);
        return this;
    }

    @NotNull
    public Bundle getEntityParameters() {
        // Same fallback as the other getters: an unset value yields a new empty Bundle on each
        // call.
        Bundle entities = bundle.getParcelable(ParamKey.ENTITY_KEY);
        if (entities == null) {// 未设置时返回空Bundle
            entities = new Bundle();
        }
        return entities;
    }
}
