package com.baidu.mapframework.app.mvc;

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
     * Marks the data changed and tells every registered view, with arg.
     */
    public void notifyChange(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
