package com.baidu.bainuo.component.config;

public interface ValueChangeListener {
    /**
     * Called when a value changes.
     */
    public void onValueChanged(final String name, final Object original, final Object currentEnv);
}
