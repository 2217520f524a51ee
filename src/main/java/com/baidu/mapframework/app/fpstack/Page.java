package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

/**
 * A page shown inside a task's page container.
 */
public interface Page {
    String getPageTag();

    Bundle getPageArguments();

    boolean onBackPressed();
}
