/*
 * Binding type built from a Binder and a parent View, started through startBinding.
 */
package com.baidu.mapframework.util.acd;

import android.view.View;

public class ActionBinding {

    public ActionBinding(Binder mBinder, View parent) {

    }

    public void startBinding() {

    }

}
