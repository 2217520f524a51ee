package com.baidu.wnplatform.outerguide;

import android.os.Bundle;

/**
 * Lets a page outside the navigation view (a notification, a watch) follow the guidance.
 */
public interface IWalkGuideListener {
    void onSimpleGuideInfoUpdate(Bundle bundle);

    void onRemainInfoUpdate(Bundle bundle);
}
