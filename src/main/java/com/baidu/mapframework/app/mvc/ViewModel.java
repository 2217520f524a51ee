package com.baidu.mapframework.app.mvc;

import android.os.Bundle;

/**
 * Data behind a view, saved into and restored from a Bundle.
 */
public interface ViewModel {
    void saveData(Bundle bundle);

    void restoreData(Bundle bundle);
}
