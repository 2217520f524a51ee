package com.baidu.mapframework.app.mvc;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/**
 * A page's controller: views register as observers and are told when its data changes.
 */
public class BaseController extends Observable {

    public void registerView(Observer view) {
        if (view != null) {
            addObserver(view);
        }
    }

    public void unRegisterView(Observer view) {
        if (view != null) {
            deleteObserver(view);
        }
    }

    /**
     * Marks the data changed and tells every registered view, with arg, on the main thread (views
     * are touched there only).
     */
    public void notifyChange(final Object arg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyChange(arg);
                }
            });
            return;
        }
        setChanged();
        notifyObservers(arg);
    }
}
